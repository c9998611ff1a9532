package sag.events;

/**
 * Identifies the mouse button which triggered a mouse event.
 */
public enum MouseButton {
	/**
	 * UNKNOWN is returned for any button other than the first three AWT buttons, including
	 * NOBUTTON on move events.
	 */
	LEFT,MIDDLE,RIGHT,UNKNOWN
}
