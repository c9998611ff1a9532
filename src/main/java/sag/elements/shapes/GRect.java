package sag.elements.shapes;

import com.kitfox.svg.Rect;

import sag.elements.GElement;

/**
 * A rectangle, placed with the element's position, so that rotation and scaling pivot about that
 * point: the rectangle's centre or its top-left corner.
 */
public class GRect extends GElement {
	
	/**
	 * Fixed at construction, so every later setSize keeps the same anchoring.
	 */
	private final boolean centered;
	
	/**
	 * Creates a new rectangle.
	 * @param x The x-coordinate of the rectangle's centre or top-left corner
	 * @param y The y-coordinate of the rectangle's centre or top-left corner
	 * @param width The width of the rectangle
	 * @param height The height of the rectangle
	 * @param centered true if (x, y) is the centre of the rectangle, false if it is its top-left corner
	 */
	public GRect(float x, float y, float width, float height, boolean centered) {
		super(new Rect());
		this.centered = centered;
		setSize(width, height);
		setPosition(x, y);
	}
	
	/**
	 * Sets the size of this rectangle. A centred rectangle keeps its centre.
	 * @param width The new width
	 * @param height The new height
	 * @return this object
	 */
	public GRect setSize(float width, float height) {
		// Width 100 gives x = -50, so the centre stays on the origin. An uncentred rectangle never
		// writes x or y, which leaves its top-left corner on the origin.
		if (centered) {
			setXMLAttribute("x", -width/2);
			setXMLAttribute("y", -height/2);
		}
		setXMLAttribute("width", width);
		setXMLAttribute("height", height);
		return this;
	}
	
	/**
	 * Rounds the corners of this rectangle.
	 * @param rx The corner radius in x-direction
	 * @param ry The corner radius in y-direction
	 * @return this object
	 */
	public GRect setCornerRadius(float rx, float ry) {
		setXMLAttribute("rx", rx);
		setXMLAttribute("ry", ry);
		return this;
	}
}
