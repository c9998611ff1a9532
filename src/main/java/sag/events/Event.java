package sag.events;

import java.awt.AWTEvent;

/**
 * The super class of all SAG events. It carries the handled flag: once a listener marks an event
 * as handled, it is not handed to further elements.
 */
public abstract class Event {
	private boolean handled = false;
	
	/**
	 * @param e The AWT event this event wraps; the subclasses keep it as rawEvent.
	 */
	protected Event(AWTEvent e) {
	}
	
	/**
	 * Checks whether a listener has handled this event.
	 * @return true if this event was marked as handled.
	 */
	public boolean isHandled() {
		return handled;
	}
	
	/**
	 * Marks this event as handled, so that it is not handed to further elements.
	 */
	public void setHandled() {
		setHandled(true);
	}
	
	/**
	 * Sets whether this event is handled.
	 * @param handled true to stop handing this event to further elements.
	 */
	public void setHandled(boolean handled) {
		// Passing false lets an event that an earlier listener marked as handled reach further
		// elements again.
		this.handled = handled;
	}
}
