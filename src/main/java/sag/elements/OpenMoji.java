package sag.elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import sag.EmojiNotFoundException;

/**
 * This class internally handles the data for GEmoji.
 */
class OpenMoji {
	
	/**
	 * Both init() and find() lock this object, so the maps are filled only once and are never read
	 * while a load is half done.
	 */
	public static final Object mutex = new Object();
	
	/**
	 * Written into the attribution comment of every SVG built from SVGHEAD.
	 */
	public static final String OPENMOJIVERSION = "15.1.0";
	/**
	 * OpenMoji draws in a 72 by 72 viewBox. The group scales that by 50/72 and shifts it by -25,
	 * so every emoji fills the 50 by 50 box centred on the origin.
	 */
	public static final String SVGHEAD = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"-25 -25 50 50\">"+
			"<!-- OpenMoji "+OPENMOJIVERSION+" - https://openmoji.org - License: CC BY-SA 4.0 -->"+
			"<g transform=\"translate(-25 -25) scale("+(50.0/72.0)+")\">";
	/**
	 * Closes the group and the root that SVGHEAD opens; initSVGsContent puts each emoji's content
	 * between the two.
	 */
	public static final String SVGTAIL = "</g></svg>";
	
	/**
	 * Parses openmoji_date.
	 */
	public static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	//Preallocate the maps for the expected number of emojis
	public static final int INITIAL_OPENMOJI_MAP_SIZE = 4300;
	/**
	 * Read and written only while holding mutex.
	 */
	public static boolean INITIALIZED = false;
	/**
	 * The keys match what find() looks up: the trimmed upper-case hexcode, the emoji without
	 * U+FE0F, and the trimmed lower-case annotation.
	 */
	public static final Map<String, OpenMoji> HEXCODE_TO_OPENMOJI = new HashMap<String, OpenMoji>(INITIAL_OPENMOJI_MAP_SIZE);
	public static final Map<String, OpenMoji> EMOJI_TO_OPENMOJI = new HashMap<String, OpenMoji>(INITIAL_OPENMOJI_MAP_SIZE);
	public static final Map<String, OpenMoji> ANNOTATION_TO_OPENMOJI = new HashMap<String, OpenMoji>(INITIAL_OPENMOJI_MAP_SIZE);
	/**
	 * These hold one entry per key of HEXCODE_TO_OPENMOJI, taken from the first row with that
	 * hexcode.
	 */
	public static final Map<String, String> HEXCODE_TO_EMOJI = new HashMap<String, String>(INITIAL_OPENMOJI_MAP_SIZE);
	public static final Map<String, String> HEXCODE_TO_ANNOTATION = new HashMap<String, String>(INITIAL_OPENMOJI_MAP_SIZE);
	
	/**
	 * Raw column text of one tab-separated row, in file column order. The two skin tone base
	 * columns are null where the data has none.
	 */
	public final String emoji, hexcode, group, subgroups, annotation, tags, openmoji_tags;
	public final String openmoji_author, openmoji_date, skintone;
	public final String skintone_base_emoji, skintone_base_hexcode, unicode;
	/**
	 * -1 where the data has no order.
	 */
	public final int order;
	
	/**
	 * Caches that GEmoji fills on first access.
	 */
	public List<String> tags_list = null;
	public List<String> openmoji_tags_list = null;
	public Date openmoji_date_obj = null;
	public List<Integer> skintones_list = null;
	
	private String svgcontent = null;
	
	/**
	 * A row needs at least 15 columns, or the iterator throws NoSuchElementException; further
	 * columns are ignored.
	 */
	private OpenMoji(List<String> elements) {
		Iterator<String> it = elements.iterator();
		this.emoji = it.next();
		// Trimmed and upper-cased, the same form in which find() looks it up.
		this.hexcode = it.next().trim().toUpperCase();
		this.group = it.next();
		this.subgroups = it.next();
		this.annotation = it.next();
		this.tags = it.next();
		this.openmoji_tags = it.next();
		this.openmoji_author = it.next();
		this.openmoji_date = it.next();
		this.skintone = it.next();
		// Read past so that the later columns stay in place; its value is not kept.
		it.next(); //skintone_combination
		this.skintone_base_emoji = nullIfEmpty(it.next());
		this.skintone_base_hexcode = nullIfEmpty(it.next());
		this.unicode = it.next();
		String order = it.next().trim();
		// A non-blank order that is not an integer throws NumberFormatException and stops the
		// load.
		this.order = order.isEmpty() ? -1 : Integer.parseInt(order);
	}
	
	/**
	 * A blank or whitespace-only string gives null; any other string is returned untrimmed.
	 */
	private static String nullIfEmpty(String s) {
		return s.trim().isEmpty() ? null : s;
	}
	
	/**
	 * Raw emojis are matched without the emoji variation selector U+FE0F, which the data and
	 * typed text do not always agree on: U+2728 finds the sparkles that the data writes
	 * U+2728 U+FE0F.
	 */
	private static String withoutVariationSelector(String emoji) {
		return emoji.replace("\uFE0F", "");
	}
	
	public String getSVGContent() {
		return svgcontent;
	}
	
	/**
	 * The file must be gzip-compressed UTF-8 text on the class path under /assets/openmoji/.
	 */
	private static BufferedReader openResource(String filename) throws IOException {
		URL url = OpenMoji.class.getResource("/assets/openmoji/"+filename);
		return new BufferedReader(new InputStreamReader(new GZIPInputStream(url.openStream()), StandardCharsets.UTF_8));
	}
	
	/**
	 * A repeated hexcode skips the whole row, so its emoji and annotation also stay out of the
	 * other maps.
	 */
	private static void initOpenMojiData() throws IOException {
		try (BufferedReader br = openResource("openmoji.csv.gz")) {
			String line;
			br.readLine(); //skip headers
			while ((line = br.readLine()) != null) {
				// The limit -1 keeps the empty trailing columns.
				OpenMoji om = new OpenMoji(List.of(line.split("\t", -1)));
				// The first row with a given hexcode, emoji or annotation wins.
				if (HEXCODE_TO_OPENMOJI.putIfAbsent(om.hexcode, om) != null)
					continue;
				EMOJI_TO_OPENMOJI.putIfAbsent(withoutVariationSelector(om.emoji), om);
				ANNOTATION_TO_OPENMOJI.putIfAbsent(om.annotation.trim().toLowerCase(), om);
				// A plain put is enough here, because this hexcode was new in HEXCODE_TO_OPENMOJI.
				HEXCODE_TO_EMOJI.put(om.hexcode, om.emoji);
				HEXCODE_TO_ANNOTATION.put(om.hexcode, om.annotation);
			}
		}
	}
	
	/**
	 * Needs HEXCODE_TO_OPENMOJI filled first. Hexcodes are looked up exactly as written, so an
	 * unknown one makes the assignment throw.
	 */
	private static void initSVGsContent() throws IOException {
		try (BufferedReader br = openResource("openmoji.svgs.gz")) {
			String line;
			while ((line = br.readLine()) != null) {
				// Each line is "hexcode:svg", the svg being the content of the emoji's 72 by 72 root.
				String[] components = line.split(":", 2);
				OpenMoji om = HEXCODE_TO_OPENMOJI.get(components[0]); //This must exist already
				om.svgcontent = SVGHEAD+components[1]+SVGTAIL;
			}
		}
	}
	
	/**
	 * GEmoji Class initialization. Unfortunately a bit heavy.
	 */
	public static void init() throws IOException {
		synchronized(mutex) {
			if (INITIALIZED) {
				return;
			}
			// Both loads must finish before INITIALIZED is set. If either throws, the flag stays
			// false and the next call loads again.
			initOpenMojiData();
			initSVGsContent();
			INITIALIZED = true;
		}
	}
	
	/**
	 * Finds an emoji by its hexcode in any case, its raw emoji, or its annotation, in that order.
	 */
	public static OpenMoji find(String identifier) throws EmojiNotFoundException {
		// Java monitors are reentrant, so init() can lock mutex again while find() holds it.
		synchronized(mutex) {
			try {
				init();
			} catch (IOException e) {
				throw new RuntimeException("Failed to initialize GEmoji. This shouldn't happen. Please write a Bug Report!", e);
			}
			
			// The hexcode is tried first, so an identifier that matches both a hexcode and an
			// annotation resolves by hexcode. For example, "1f600" finds 1F600.
			OpenMoji res = HEXCODE_TO_OPENMOJI.get(identifier.trim().toUpperCase());
			if (res == null) {
				// Here the identifier is not trimmed, only stripped of U+FE0F.
				res = EMOJI_TO_OPENMOJI.get(withoutVariationSelector(identifier));
			}
			if (res == null) {
				res = ANNOTATION_TO_OPENMOJI.get(identifier.trim().toLowerCase());
			}
			if (res == null) {
				throw new EmojiNotFoundException("The string '"+identifier+"' is not a known emoji, hexcode or annotation.");
			}
			return res;
		}
	}
	
}
