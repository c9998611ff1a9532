package sag.elements;

/**
 * All elements that can be added to a panel as a "drawable element" should implement this interface.
 */
public interface Drawable {
	/**
	 * Used internally by SAG to get the underlying graphical element.
	 * @return the GElement of this Drawable.
	 */
	public GElement getGElement();
}
