package sag.events;

/**
 * Shares its simple name with the AWT class, so the AWT type is written fully qualified here.
 */
public class MouseWheelEvent extends Event{
	public final java.awt.event.MouseWheelEvent rawEvent;
	public MouseWheelEvent(java.awt.event.MouseWheelEvent e){
		super(e);
		rawEvent = e;
	}
	/**
	 * returns the number of "wheel clicks". 
	 * Negative values indicate scrolling up.
	 * @return The number of "wheel clicks".
	 */
	public int getWheelRotation(){
		return rawEvent.getWheelRotation();
	}
	/**
	 * returns the precise number of "wheel clicks". 
	 * Negative values indicate scrolling up.
	 * @return The precise number of "wheel clicks".
	 */
	public double getPreciseWheelRotation(){
		// Unlike getWheelRotation, this keeps fractional rotation from high-resolution wheels and
		// touchpads.
		return rawEvent.getPreciseWheelRotation();
	}
	
}
