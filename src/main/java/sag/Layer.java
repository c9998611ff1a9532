/*
 * Abstract group holding the viewport size; subclasses turn each new panel size into a transform.
 */
package sag;

import sag.elements.GGroup;

abstract class Layer extends GGroup {
	protected final float vpwidth;
	protected final float vpheight;
	
	public Layer(int vpwidth, int vpheight) {
		this.vpwidth = vpwidth;
		this.vpheight = vpheight;
	}
	
	public abstract void notifySizeChange(float pwidth, float pheight);
}
