package sag;

/**
 * Where an auto-scaling layer puts its origin, given as fractions of the panel's width and height.
 * See {@link SAGPanel#addLayer(LayerPosition)}.
 */
public enum LayerPosition {
	/**
	 * A ratio of 1 puts the origin on the far edge, so BOTTOM_RIGHT sits at (width, height).
	 */
	TOP_LEFT(0f, 0f),
	TOP_RIGHT(1f, 0f),
	BOTTOM_LEFT(0f, 1f),
	BOTTOM_RIGHT(1f, 1f),
	CENTER(0.5f, 0.5f);
	
	/**
	 * Fraction of the panel's width at which the layer's origin lies.
	 */
	public final float xratio;
	/**
	 * Fraction of the panel's height at which the layer's origin lies.
	 */
	public final float yratio;
	
	LayerPosition(float xratio, float yratio) {
		this.xratio = xratio;
		this.yratio = yratio;
	}
}
