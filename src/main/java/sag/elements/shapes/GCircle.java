package sag.elements.shapes;

import com.kitfox.svg.Circle;

import sag.elements.GElement;

/**
 * A circle about the element's origin; move it with {@link #setPosition(float, float)}.
 */
public class GCircle extends GElement {
	
	private final float radius;
	
	/**
	 * Creates a new circle.
	 * @param radius The radius of the circle
	 */
	public GCircle(float radius) {
		super(new Circle());
		this.radius = radius;
		// No cx or cy is set, so the centre is the element's origin.
		setXMLAttribute("r", radius);
	}
	
	/**
	 * @return The radius of this circle
	 */
	public float getRadius() {
		return radius;
	}
}
