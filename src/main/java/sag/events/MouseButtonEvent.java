package sag.events;

import java.awt.event.MouseEvent;

/**
 * A mouse button event is a container for a java.awt.event.MouseEvent and 
 * carries information about the mouse button associated with this event and 
 * weather this is a press, release or click event.
 * MouseButtonEvent objects provide additional utility methods to quickly 
 * determin the button and event type associated with this event.
 */
public class MouseButtonEvent extends Event{
	/**Contains the mouse event raised by the panel.*/
	public final MouseEvent rawEvent;
	/**The {@link MouseButtonEventType} associated with {@link #rawEvent}.*/
	private final MouseButtonEventType mbet;
	/**
	 * creates a new {@link MouseButtonEvent} .
	 * @param e The {@link MouseEvent} to handle.
	 * @param type The {@link MouseButtonEventType} associated with e .
	 */
	public MouseButtonEvent(MouseEvent e,MouseButtonEventType type){
		// The raw event is passed on to Event and also kept here, so callers can read AWT details
		// the wrapper does not expose.
		super(e);
		rawEvent = e;
		// The type is fixed by whoever builds the event; the raw event itself does not say whether
		// it was a press, release or click.
		mbet = type;
	}
	/**
	 * Returns the event type of this {@link MouseButtonEvent}.
	 * @return The {@link MouseButtonEventType} associated with this {@link MouseButtonEvent}.
	 */
	public MouseButtonEventType getMouseButonEventType(){
		return mbet;
	}
	/**
	 * Returns the mouse button associated with this MouseEvent using {@link MouseButton}.
	 * @return The MouseButton associated with this MouseEvent.
	 */
	public MouseButton getMouseButton(){
		// Maps AWT button numbers to SAG buttons; BUTTON1 to BUTTON3 are left, middle and right,
		// and anything else falls to UNKNOWN.
		switch(rawEvent.getButton()){
		case MouseEvent.BUTTON1:
			return MouseButton.LEFT;
		case MouseEvent.BUTTON2:
			return MouseButton.MIDDLE;
		case MouseEvent.BUTTON3:
			return MouseButton.RIGHT;
		default:
			return MouseButton.UNKNOWN;
		}
	}
	/**
	 * Returns the number of clicks associated with this MouseEvent.
	 * @return The number of mouse click events associated with this MouseButtonEvent.
	 */
	public int getClickCount(){
		// Counts successive clicks within the platform's multi-click interval, so a double click
		// reports 2.
		return rawEvent.getClickCount();
	}
}
