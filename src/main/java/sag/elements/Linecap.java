/*
 * toString gives the lowercase constant name, e.g. BUTT becomes butt.
 */
package sag.elements;

/**
 * Path linecap enum.
 *
 */
public enum Linecap {
	BUTT, ROUND, SQUARE;

	@Override
	public String toString() {
		return this.name().toLowerCase();
	}
}
