package sag.events;

import sag.elements.GElement;

/**SAG Supports the following mouse events:
 * - mouseClicked 
 * - mousePressed 
 * - moseReleased
 * - mouseEntered
 * - mouseExited
 * - mouseMoved
 * As well es mouseWheelMoved indicating certain user interactions.
 * 
 * To add a {@link MouseEventListener} to an {@link GElement} use:
 * {@link GElement}.setMouseEventListener({@link MouseEventListener});
 * */
public interface MouseEventListener {
	/**
	 * Each callback receives the element the listener is attached to as self, so one listener type
	 * can serve several elements.
	 */
	void mouseClicked(MouseButtonEvent e,GElement self);
	void mousePressed(MouseButtonEvent e,GElement self);
	void mouseReleased(MouseButtonEvent e,GElement self);
	/**
	 * Enter, exit and move carry no button information, so they get a MouseMotionEvent rather than
	 * a MouseButtonEvent.
	 */
	void mouseEntered(MouseMotionEvent e,GElement self);
	void mouseExited(MouseMotionEvent e,GElement self);
	void mouseMoved(MouseMotionEvent e,GElement self);
	void mouseWheelMoved(MouseWheelEvent e,GElement self);
}
