/*
 * Checked exception with a message and an optional cause, adding no fields.
 */
package sag;

public class ChildNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChildNotFoundException(String msg) {
		super(msg);
	}
	
	public ChildNotFoundException(String msg, Throwable e) {
		super(msg, e);
	}
}
