/*
 * Checked exception with a message and optional cause; EmojiNotFoundException extends it.
 */
package sag;

public class IconNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public IconNotFoundException(String msg) {
		super(msg);
	}
	
	public IconNotFoundException(String msg, Throwable e) {
		super(msg, e);
	}
}
