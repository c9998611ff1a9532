package sag.elements.shapes;

import com.kitfox.svg.Path;

import sag.elements.GElement;

/**
 * A shape given as SVG path data.
 */
public class GPath extends GElement {
	
	/**
	 * Creates a new path.
	 * @param d The SVG path data, e.g. "M 0,0 L 10,10 z"
	 */
	public GPath(String d) {
		super(new Path());
		// The path data is stored as given, with no check here.
		setXMLAttribute("d", d);
	}
}
