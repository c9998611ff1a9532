package sag.elements.shapes;

import com.kitfox.svg.Line;

import sag.elements.GElement;

/**
 * A straight line between two points. It has no fill, so give it a stroke to see it.
 */
public class GLine extends GElement {
	
	/**
	 * Creates a new line from (x1, y1) to (x2, y2).
	 * @param x1 The x-coordinate of the start point
	 * @param y1 The y-coordinate of the start point
	 * @param x2 The x-coordinate of the end point
	 * @param y2 The y-coordinate of the end point
	 */
	public GLine(float x1, float y1, float x2, float y2) {
		// Both endpoints are raw coordinates; unlike GEllipse, nothing is placed through
		// setPosition.
		super(new Line());
		setXMLAttribute("x1", x1);
		setXMLAttribute("y1", y1);
		setXMLAttribute("x2", x2);
		setXMLAttribute("y2", y2);
	}
}
