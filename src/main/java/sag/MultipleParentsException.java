/*
 * Unchecked exception whose first constructor builds a message naming an element, its wrapped
 * element's class and two groups.
 */
package sag;

import sag.elements.GElement;
import sag.elements.GGroup;

public class MultipleParentsException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MultipleParentsException(GElement element, GGroup originalParent, 
			GGroup newParent) {
		
		// Calls toString on all three arguments and getGElement on the element, so none may be
		// null.
		super("The element '"+element.toString()+"' of type "
				+element.getGElement().getClass().getName()
				+" was added to two groups: "+originalParent.toString()
				+" and "+newParent.toString());
	}
	
	public MultipleParentsException(String msg) {
		super(msg);
	}
	
	public MultipleParentsException(String msg, Throwable e) {
		super(msg, e);
	}
}
