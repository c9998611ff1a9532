/*
 * Narrower IconNotFoundException with a message and optional cause; catching the parent also
 * catches it.
 */
package sag;

public class EmojiNotFoundException extends IconNotFoundException {
	private static final long serialVersionUID = 1L;
	
	public EmojiNotFoundException(String msg) {
		super(msg);
	}
	
	public EmojiNotFoundException(String msg, Throwable e) {
		super(msg, e);
	}
}
