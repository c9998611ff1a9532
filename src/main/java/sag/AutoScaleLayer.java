/*
 * Scales its content uniformly to fit the panel, keeping the viewport's aspect ratio, and shifts
 * it by fixed fractions of the panel size.
 */
package sag;

class AutoScaleLayer extends Layer {
	final float xratio;
	final float yratio;
	
	public AutoScaleLayer(int vpwidth, int vpheight, float xratio, float yratio) {
		super(vpwidth, vpheight);
		
		this.xratio = xratio;
		this.yratio = yratio;
	}
	
	@Override
	public void notifySizeChange(float pwidth, float pheight) {
		float sw = pwidth / vpwidth;
		float sh = pheight / vpheight;
		float s = sw < sh ? sw : sh;
		
		// Divided by s because translate follows scale in the transform, so the on-screen offset
		// is pwidth*xratio panel pixels.
		float x = pwidth * xratio / s;
		float y = pheight * yratio / s;
		
		String transform = "";
		transform += "scale("+s+" "+s+") ";
		transform += "translate("+x+" "+y+") ";
		
		setXMLAttribute("transform", transform);
		update();
	}
}
