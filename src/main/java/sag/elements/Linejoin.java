/*
 * toString returns the stored lowercase string, e.g. MITER gives miter, not the constant name.
 */
package sag.elements;

/**
 * Path linejoin enum.
 *
 */
public enum Linejoin {
	MITER("miter"), BEVEL("bevel"), ROUND("round");
	
	private final String value;
	
	Linejoin(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
