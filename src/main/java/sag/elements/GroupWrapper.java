/*
 * Each instance loads an empty SVG document into the shared SVG universe, named from a static
 * counter, and attaches itself to that diagram. dispose removes that temporary document and clears
 * both references.
 */
package sag.elements;

import com.kitfox.svg.Group;
import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.io.StringReader;
import java.net.URI;

class GroupWrapper extends Group {

	private static final long serialVersionUID = 1L;
	private SVGUniverse universe = SVGCache.getSVGUniverse();
	private URI tmpDiagURI = null;
	private SVGDiagram tmpDiag = null;
	static long numgroups = 0;

	public GroupWrapper() {
		super();

		// The counter is static and bumped under the universe lock, so each concurrently built
		// group gets its own document name.
		synchronized (universe) {
			numgroups++;
			tmpDiagURI = universe.loadSVG(new StringReader("<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\"></svg>"), "g"+String.valueOf(numgroups));
			tmpDiag = universe.getDiagram(tmpDiagURI);
			setDiagram(tmpDiag);
		}
	}

	protected void setDiagram(SVGDiagram diagram) {
		// Only switching to a different diagram drops the temporary one; the constructor
		// re-setting tmpDiag keeps it.
		if ((tmpDiagURI != null) && (diagram != tmpDiag))
			dispose();
		super.setDiagram(diagram);
	}

	public void dispose() {
		if (tmpDiagURI != null)
			universe.removeDocument(tmpDiagURI);
		tmpDiagURI = null;
		tmpDiag = null;
	}

 }
