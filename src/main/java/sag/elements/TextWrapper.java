package sag.elements;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;
import com.kitfox.svg.Text;

import java.io.StringReader;
import java.net.URI;

/**
 * The text element that GText wraps. A Text needs a diagram to build its font, so, like
 * {@link GroupWrapper}, it sits in an empty diagram of its own until a group adopts it.
 */
class TextWrapper extends Text {

	private static final long serialVersionUID = 1L;
	/**
	 * The shared universe; its lock guards numtexts, so each private document gets a unique name.
	 */
	private SVGUniverse universe = SVGCache.getSVGUniverse();
	private URI tmpDiagURI = null;
	private SVGDiagram tmpDiag = null;
	static long numtexts = 0;

	public TextWrapper() {
		super();

		// Named "t1", "t2" and so on, apart from the "g" names of the group wrappers.
		synchronized (universe) {
			numtexts++;
			tmpDiagURI = universe.loadSVG(new StringReader("<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\"></svg>"), "t"+String.valueOf(numtexts));
			tmpDiag = universe.getDiagram(tmpDiagURI);
			setDiagram(tmpDiag);
		}
	}

	protected void setDiagram(SVGDiagram diagram) {
		// Once a group adopts this text, its private document is removed from the universe.
		if ((tmpDiagURI != null) && (diagram != tmpDiag)) {
			universe.removeDocument(tmpDiagURI);
			tmpDiagURI = null;
			tmpDiag = null;
		}
		super.setDiagram(diagram);
	}
}
