package sag.elements;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGElement;
import com.kitfox.svg.SVGElementException;
import com.kitfox.svg.SVGUniverse;
import com.kitfox.svg.Use;
import com.kitfox.svg.animation.AnimationElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

class SVGLoader {

	private static int numloadedsvgs = 0;
	static final SVGUniverse universe = SVGCache.getSVGUniverse();
	final static HashMap<URL, URI> cache = new HashMap<>();

	//Loads an svg into memory.
	public static synchronized SVGElement load(URI uri) {
		return universe.getElement(uri, true);
	}

	//Loads an svg from a file.
	public static SVGElement load(File file) throws IOException {
		// File.toURI always gives an absolute URI, so toURL should not fail here.
		try {
			return load(file.toURI().toURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.err.println("Congratulations, you have successfully reached " +
							   "code that should never ever be able to execute. " +
							   "Please contact Robin!");
			System.exit(1);
			return null;
		}
	}

	//Loads an svg from a URL; already loaded URLs are returned as a reference to the cached document.
	public static synchronized SVGElement load(URL file) throws IOException {
		if(cache.containsKey(file)) {
			URI uri = cache.get(file);
			// A cached URL is not parsed again; each call returns a new Use element pointing at
			// the one loaded document.
			Use use = new Use();
			try {
				use.addAttribute("xlink:href", AnimationElement.AT_XML, uri.toString());
			} catch (SVGElementException e) {
				e.printStackTrace();
			}
			return use;
		}
		InputStreamReader isr = new InputStreamReader(file.openStream());
		Reader reader = new BufferedReader(isr);
		// Each document gets a distinct name from the shared counter, so repeated loads never
		// collide in the universe; "c" marks URL loads, "s" reader loads.
		URI uri = universe.loadSVG(reader, "c" + numloadedsvgs++);
		reader.close();
		isr.close();
		// A null URI means the parse failed: it is not cached, so a later load parses again.
		if (uri == null)
			throw new IOException("Failed to load/parse the SVG " + file + "! See previous StackTrace.");
		cache.put(file, uri);
		// Recursion always ends one level down: the URL was just cached, so the call takes the
		// cached branch and returns a Use referencing it.
		return load(file);
	}

	//Loads an svg from a reader.
	public static synchronized SVGElement load(Reader file) {
		// Readers are never cached, so each call parses and stores a new document.
		URI uri = universe.loadSVG(file, "s" + numloadedsvgs++);
		return load(uri);
	}

}
