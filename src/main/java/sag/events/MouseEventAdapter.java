package sag.events;

import sag.elements.GElement;

/**
 * A {@link MouseEventListener} whose methods do nothing. Extend it and override only the events
 * you need.
 */
public class MouseEventAdapter implements MouseEventListener {
	/**
	 * Every method is empty, so an event that reaches one left unoverridden is not marked handled
	 * and goes on to the elements below.
	 */
	@Override
	public void mouseClicked(MouseButtonEvent e, GElement self) {}
	@Override
	public void mousePressed(MouseButtonEvent e, GElement self) {}
	@Override
	public void mouseReleased(MouseButtonEvent e, GElement self) {}
	@Override
	public void mouseEntered(MouseMotionEvent e, GElement self) {}
	@Override
	public void mouseExited(MouseMotionEvent e, GElement self) {}
	@Override
	public void mouseMoved(MouseMotionEvent e, GElement self) {}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e, GElement self) {}
}
