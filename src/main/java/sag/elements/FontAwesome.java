/*
 * Loads the icon catalogue from two gzipped resources into static lookup maps and hands out one
 * shared record per icon. init reads the tab-separated table first, building one record per name
 * and filing its aliases, then reads the path file, which attaches a drawing path per style to
 * records already in the table, so the two loaders must run in that order. find runs init under
 * the shared lock on first use and then resolves a name, or failing that an alias, to its record.
 */
package sag.elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import sag.IconNotFoundException;
import sag.elements.GFontAwesome.Style;

/**
 * This class internally handles the data for GFontAwesome.
 */
class FontAwesome {
	
	
	/**
	 * Lock held by init and find, so the resources are read only once even when several threads
	 * ask for icons at the same time.
	 */
	public static final Object mutex = new Object();
	
	public static final String FONTAWESOMEVERSION = "6.5.2";
	/**
	 * The viewBox spans 50 units centred on the origin, so a path drawn around (0,0) ends up in
	 * the middle of the image.
	 */
	public static final String SVGHEAD = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"-25 -25 50 50\">"+
			"<!--! Font Awesome Free "+" "+FONTAWESOMEVERSION+" by @fontawesome - https://fontawesome.com "+
			"License - https://fontawesome.com/license/free (Icons: CC BY 4.0, Fonts: SIL OFL 1.1, Code: MIT License) "+
			"Copyright 2024 Fonticons, Inc. "+
			"--><path d=\"";
	public static final String SVGTAIL = "\"/></svg>";
	
	//Preallocate the maps for the expected number of icons
	public static final int INITIAL_FONTAWESOME_MAP_SIZE = 2050;
	/**
	 * Set only after both loaders finish; if one throws, it stays false and the next init call
	 * reads the files again.
	 */
	public static boolean INITIALIZED = false;
	public static final Map<String, FontAwesome> NAME_TO_FONTAWESOME = new HashMap<String, FontAwesome>(INITIAL_FONTAWESOME_MAP_SIZE);
	public static final Map<String, FontAwesome> ALIAS_TO_FONTAWESOME = new HashMap<String, FontAwesome>(INITIAL_FONTAWESOME_MAP_SIZE);
	public static final Map<String, String> ALIAS_TO_NAME = new HashMap<String, String>(INITIAL_FONTAWESOME_MAP_SIZE);
	
	public final String name, label, unicode, styles, search_terms, changes, ligatures;
	public final String aliases_names, aliases_unicodes_composite, aliases_unicodes_primary, aliases_unicodes_secondary;
	public final boolean voted;
	public final String free;
	
	public List<Style> styles_list = null;
	public List<String> search_terms_list = null;
	public List<String> changes_list = null;
	public List<String> ligatures_list = null;
	public final List<String> aliases_names_list;
	public List<String> aliases_unicodes_composite_list = null;
	public List<String> aliases_unicodes_primary_list = null;
	public List<String> aliases_unicodes_secondary_list = null;
	public List<Style> free_list = null;
	
	/**
	 * Keyed by style, because one icon can carry a separate path per style; a style with no path
	 * gives null from both getters.
	 */
	private final EnumMap<Style, String> svgpath = new EnumMap<Style, String>(Style.class);
	private final EnumMap<Style, String> svgcontent = new EnumMap<Style, String>(Style.class);
	
	/**
	 * Reads exactly thirteen columns in order. String.split drops trailing empty fields, so a row
	 * whose last columns are empty runs out early and throws NoSuchElementException.
	 */
	private FontAwesome(List<String> elements) {
		Iterator<String> it = elements.iterator();
		this.name = it.next().trim().toLowerCase();
		this.label = it.next();
		this.unicode = it.next();
		this.styles = it.next();
		this.search_terms = it.next();
		this.changes = it.next();
		this.ligatures = it.next();
		this.aliases_names = it.next();
		this.aliases_unicodes_composite = it.next();
		this.aliases_unicodes_primary = it.next();
		this.aliases_unicodes_secondary = it.next();
		this.voted = Boolean.valueOf(it.next());
		this.free = it.next();
		
		
		List<String> aliases_names_list = new ArrayList<String>();
		// Commas separate aliases and blank pieces are skipped, so " a, ,b" gives [a, b]; the
		// other lists are left null here.
		for (String s: aliases_names.split(",")) {
			if (!s.trim().equals("")) {
				aliases_names_list.add(s.trim());
			}
		}
		this.aliases_names_list = Collections.unmodifiableList(aliases_names_list);
	}
	
	private void setSVGPath(Style style, String svgpath) {
		this.svgpath.put(style, svgpath);
		// Builds the full SVG document once, so getSVGContent returns the stored string instead of
		// concatenating on every call.
		this.svgcontent.put(style, SVGHEAD+svgpath+SVGTAIL);
	}
	
	public String getSVGContent(Style style) {
		return svgcontent.get(style);
	}
	
	public String getSVGPath(Style style) {
		return svgpath.get(style);
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FontAwesome) {
			return equals((FontAwesome)obj);
		}
		return false;
	}
	
	/**
	 * Records compare by name alone, which matches hashCode and keeps them usable as map keys.
	 */
	public boolean equals(FontAwesome obj) {
		return obj.name.equals(name);
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	private static URL loadResource(String filename) {
		return FontAwesome.class.getResource("/assets/fontawesome/"+filename);
	}
	
	private static void initFontAwesomeData() throws IOException {
		URL csvurl = loadResource("fontawesome.csv.gz");
		try (GZIPInputStream gzipis = new GZIPInputStream(csvurl.openStream());
				InputStreamReader isr = new InputStreamReader(gzipis);
				BufferedReader br = new BufferedReader(isr)) {
			String line;
			br.readLine(); //skip headers
			String name;
			while ((line = br.readLine()) != null) {
				FontAwesome fa;
				List<String> elements = Arrays.asList(line.split("\t"));
				name = elements.get(0).trim().toLowerCase();
				// When a name appears twice, the first row wins and later rows, along with their
				// aliases, are ignored.
				if (!NAME_TO_FONTAWESOME.containsKey(name)) {
					fa = new FontAwesome(elements);
					NAME_TO_FONTAWESOME.put(fa.name, fa);
					for (String alias: fa.aliases_names_list) {
						alias = alias.trim().toLowerCase();
						// A later icon that lists the same alias replaces the earlier mapping.
						ALIAS_TO_FONTAWESOME.put(alias, fa);
						ALIAS_TO_NAME.put(alias, fa.name);
					}
				}
			}
		}
	}
	
	private static void initSVGsContent() throws IOException {
		URL svgsurl = loadResource("fontawesome.paths.gz");
		try (GZIPInputStream gzipis = new GZIPInputStream(svgsurl.openStream());
				InputStreamReader isr = new InputStreamReader(gzipis);
				BufferedReader br = new BufferedReader(isr)) {
			String line;
			while ((line = br.readLine()) != null) {
				// The limit of 3 keeps any further colons inside the path, e.g. "a:b:M1:2" gives
				// style "a", name "b", path "M1:2".
				String[] components = line.split(":", 3);
				Style style = Style.byStyleString(components[0]);
				// The name is not lowercased here, so it must already match the lowercased key
				// stored by the table loader.
				FontAwesome fa = NAME_TO_FONTAWESOME.get(components[1]); //This must exist already
				fa.setSVGPath(style, components[2]);
			}
		}
	}
	
	/**
	 * GFontAwesome Class initialization. Unfortunately a bit heavy.
	 */
	public static void init() throws IOException {
		synchronized(mutex) {
			if (INITIALIZED) {
				return;
			}
			
			initFontAwesomeData();
			initSVGsContent();
			
			INITIALIZED = true;
		}
	}
	
	public static synchronized FontAwesome find(String name) throws IconNotFoundException {
		synchronized(mutex) {
			try {
				init();
			} catch (IOException e) {
				throw new RuntimeException("Failed to initialize GFontAwesome. This shouldn't happen. Please write a Bug Report!", e);
			}
			
			// A null name throws NullPointerException here. Exact names are tried before aliases,
			// so a name wins over an equal alias.
			name = name.trim().toLowerCase();
			FontAwesome res = NAME_TO_FONTAWESOME.get(name);
			if (res == null) {
				res = ALIAS_TO_FONTAWESOME.get(name);
			}
			if (res == null) {
				throw new IconNotFoundException("The string '"+name+"' is not a known font awesome icon name or alias.");
			}
			
			return res;
		}
	}
	
}
