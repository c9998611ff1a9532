package sag.events;

/**
 * Identifies the type of an {@link MouseButtonEvent}.
 */
public enum MouseButtonEventType {
	/**Signalises a full mouse click event on a mouse button.*/
	CLICKED,
	/**Signalises a press mouse event on a mouse button.*/
	PRESSED,
	/**Signalises a release mouse event on a mouse button.*/
	RELEASED
}
