package sag.elements;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGUniverse;
import com.kitfox.svg.Use;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class loads a SVG contained in a {@link File}, {@link URL} or {@link Reader}.
 */
public class GSVG extends GElement {

	/**
	 * A static universe and cache are shared by every GSVG, so an SVG parsed once is reused by all
	 * instances with the same cache key.
	 */
	private static final SVGUniverse universe = SVGCache.getSVGUniverse();

	/**
	 * Synchronized, since instances fill it under their own locks from several threads.
	 */
	private static final Map<String, URI> cache = Collections.synchronizedMap(new HashMap<>());
	/**
	 * This reader is single use, but the "_empty" key means it is consumed only by the first
	 * no-argument construction. Later ones hit the cache.
	 */
	private static final Reader singleuseemptysvgreader = new StringReader("<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\"></svg>");
	/**
	 * Incremented atomically by the Reader-only constructor and by setSVG, from any thread. Each
	 * value produces a unique "_r" key and "s" name.
	 */
	private static final AtomicInteger numloadedsvgs = new AtomicInteger();

	private String cachekey;

	/**
	 * Constructor. Each GSVG can be used independently.
	 *
	 * @param svgFile A file that contains the SVG.
	 * @throws IOException Will be thrown if an error occurs while loading and parsing the file.
	 */
	public GSVG(final File svgFile) throws IOException {
		super(new Use());
		setSVG(svgFile);
	}

	/**
	 * Constructor. Each GSVG can be used independently.
	 *
	 * @param svgFile A URL that contains the SVG.
	 * @throws IOException Will be thrown if an error occurs while loading and parsing the file.
	 */
	public GSVG(final URL svgFile) throws IOException {
		super(new Use());
		setSVG(svgFile);
	}

	/**
	 * Constructor. Each GSVG can be used independently.
	 *
	 * @param svgFile A Reader that contains the SVG.
	 * @param cachekey A cachekey, used to make sure that any previous loading of the SVG is reused to
	 * reduced loading times. Please make sure that this key is identical if and only if you know that
	 * all SVGs with this cachekey are exactly identical.
	 */
	public GSVG(final Reader svgFile, final String cachekey) {
		super(new Use());
		setSVG(svgFile, cachekey);
	}

	/**
	 * Constructor. Use this if you are only using this Reader for this one instance and cannot use
	 * caching to improve performance. If there is no file directly associated with the Reader, use the
	 * other constructors instead.
	 *
	 * @param svgFile A Reader to load/parse the SVG from.
	 */
	public GSVG(final Reader svgFile) {
		super(new Use());
		// Each call gets a fresh key such as "_r3", so unrelated readers are never treated as the
		// same SVG.
		final String cachekey = "_r" + numloadedsvgs.getAndIncrement();
		setSVG(svgFile, cachekey);
	}

	/**
	 * Constructor. An empty SVG is loaded.
	 */
	public GSVG() {
		super(new Use());
		setSVG(singleuseemptysvgreader, "_empty");
	}

	/**
	 * Load an SVG from File.<br>
	 * The first call of this method usually takes a few milliseconds to complete. In comparison,
	 * this method on an existing Instance is usually very quick.
	 *
	 * @param svgFile A file that contains the SVG.
	 * @return This for chaining
	 * @throws IOException Will be thrown if an error occurs while loading and parsing the file.
	 */
	public synchronized GSVG setSVG(final File svgFile) throws IOException {
		try {
			return setSVG(svgFile.toURI().toURL());
		}catch(final MalformedURLException e) {
			e.printStackTrace();
			System.err.println("Congratulations, you have successfully reached code that should never ever be able to execute. Please contact Alex!");
			System.exit(1);
			return null;
		}
	}

	/**
	 * Load an SVG from URL.<br>
	 * The first call of this method usually takes a few milliseconds to complete. In comparison,
	 * this method on an existing Instance is usually very quick.
	 *
	 * @param svgFile URL that contains the SVG.
	 * @return This for chaining
	 * @throws IOException Will be thrown if an error occurs while loading and parsing the file.
	 */
	public synchronized GSVG setSVG(final URL svgFile) throws IOException {
		// URL keys begin with "_" so they do not collide with the "_r" and "_fa-" keys.
		final String cachekey = "_" + svgFile.toString();
		if(!cache.containsKey(cachekey)) {
			// The reader is closed whether setSVG returns normally or a parse failure throws.
			try(final InputStreamReader isr = new InputStreamReader(svgFile.openStream());
					final Reader reader = new BufferedReader(isr)) {
				setSVG(reader, cachekey);
			}
		}else
			useCached(cachekey);
		return this;
	}

	/**
	 * Loads the SVG using a Reader.<br>
	 * The first call of this method usually takes a few milliseconds to complete. In comparison,
	 * this method on an existing Instance is usually very quick.
	 *
	 * @param svgFile A Reader that contains the SVG.
	 * @param cachekey A cachekey, used to make sure that any previous loading of the SVG is reused to
	 * reduced loading times. Please make sure that this key is identical if and only if you know that
	 * all SVGs with this cachekey are exactly identical.
	 *
	 * @return This for chaining
	 */
	public synchronized GSVG setSVG(final Reader svgFile, final String cachekey) {
		// First: load if not already loaded
		if(!cache.containsKey(cachekey)) {
			// A null URI means the parse failed. Nothing is cached then, so a later call with the
			// same key tries to parse again.
			final URI uri = universe.loadSVG(svgFile, "s" + numloadedsvgs.getAndIncrement());
			if(uri == null)
				throw new RuntimeException("Failed to load/parse the SVG! See previous StackTrace.");
			cache.put(cachekey, uri);
		}

		// Second: use the cached SVG
		useCached(cachekey);

		return this;
	}

	private synchronized void useCached(final String cachekey) {
		final URI uri = cache.get(cachekey);

		if(uri == null)
			throw new RuntimeException("Failed to load/parse the SVG! Unknown cachekey. See previous StackTrace.");

		// Reference the loaded SVG from the Use element
		setXMLAttribute("xlink:href", uri.toString());
		this.cachekey = cachekey;
	}

	/**
	 * Returns the cachekey that was assigned to this SVG via {@link #setSVG(Reader, String)}.
	 *
	 * @return The cachekey (may be <i>null</i> if this SVG has not yet been loaded)
	 */
	public String getCacheKey() {
		return cachekey;
	}

}
