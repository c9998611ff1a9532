package sag.elements.shapes;

import com.kitfox.svg.Polygon;

import sag.elements.GElement;

/**
 * A regular hexagon about the element's origin.
 */
public class GHexagon extends GElement {
	
	/**
	 * Creates a new hexagon.
	 * @param radius The distance from the centre to each corner
	 * @param pointyTop true for a corner at the top, false for a flat top edge
	 */
	public GHexagon(float radius, boolean pointyTop) {
		super(new Polygon());
		String points = "";
		for (int i = 0; i < 6; i++) {
			// Corners lie every 60 degrees. The -90 puts the first corner at (0, -radius), the
			// top, because SVG y points down.
			double a = Math.toRadians(60 * i + (pointyTop ? -90 : 0));
			points += (float) (radius * Math.cos(a)) + "," + (float) (radius * Math.sin(a)) + " ";
		}
		setXMLAttribute("points", points);
	}
}
