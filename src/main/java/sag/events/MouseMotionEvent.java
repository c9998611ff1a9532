/*
 * Wraps a raw AWT MouseEvent for enter, exit and move callbacks.
 */
package sag.events;

import java.awt.event.MouseEvent;

public class MouseMotionEvent extends Event{
	public final MouseEvent rawEvent;
	public MouseMotionEvent(MouseEvent e){
		super(e);
		rawEvent = e;
	}
	
}
