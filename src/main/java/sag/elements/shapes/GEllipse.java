package sag.elements.shapes;

import com.kitfox.svg.Ellipse;

import sag.elements.GElement;

/**
 * An ellipse, placed with the element's position at its centre.
 */
public class GEllipse extends GElement {
	
	/**
	 * Creates a new ellipse.
	 * @param x The x-coordinate of the centre
	 * @param y The y-coordinate of the centre
	 * @param rx The radius in x-direction
	 * @param ry The radius in y-direction
	 */
	public GEllipse(float x, float y, float rx, float ry) {
		super(new Ellipse());
		setXMLAttribute("rx", rx);
		setXMLAttribute("ry", ry);
		// No cx or cy is written, so the element's position is the centre, as documented above.
		setPosition(x, y);
	}
}
