/*
 * Scales its content separately on each axis so the viewport exactly fills the panel, ignoring
 * aspect ratio.
 */
package sag;

class StrechedLayer extends Layer {
	
	public StrechedLayer(int vpwidth, int vpheight) {
		super(vpwidth, vpheight);
	}
	
	@Override
	public void notifySizeChange(float pwidth, float pheight) {
		float sw = pwidth / vpwidth;
		float sh = pheight / vpheight;
		
		setXMLAttribute("transform", "scale("+sw+" "+sh+") ");
		update();
	}
}
