package sag.elements;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sag.EmojiNotFoundException;

/**
 * {@link GEmoji}s are scaled vector graphics according to the <i>OpenMoji</i> emoji set.<br/>
 * The {@link GEmoji} class is only a wrapper for them.
 * For details on the emoji font/emojis used, see: {@link https://openmoji.org/about/emojis-as-open-svg/}<br/><br/>
 * 
 * To get the dimensions of a specific {@link GEmoji} if put on the shape of the intrinsic dimension, use {@code GEmoji.WIDTH} and {@code GEmoji.HEIGHT}.<br/>
 * Attention: {@link #setScale(float)} scales by factor not by fontsize. For scaling with fontsize use {@link #setFontSize(float)}.
 * 
 * @see {@link GSVG}
 * @see {@link #setEmoji(String)}
 * @see {@link #getEmoji()}
 */
public class GEmoji extends GSVG {
	
	/**
	 * Intrinsic width of an emoji.
	 */
	public static final float WIDTH = 50;
	
	/**
	 * Intrinsic height of an emoji.
	 */
	public static final float HEIGHT = 50;
	
	/**
	 * The shared data record for the current emoji, replaced by setEmoji.
	 */
	private OpenMoji om;
	
	/**
	 * Loads a {@link GEmoji} with the provided emoji identifier.
	 * @param emojiIdentifier can be the hexcode of an emoji, e.g. "0279"
	 * or "1f44d-1f3eb" as well as the raw unicode representation or the annotation text
	 * @throws EmojiNotFoundException if that emoji wasn't found.
	 */
	public GEmoji(String emojiIdentifier) throws EmojiNotFoundException {
		setEmoji(emojiIdentifier);
	}
	
	/**
	 * Sets the emoji for this {@link GEmoji} to the emoji set by the provided identifier.
	 * The identifier can be the hexcode of an emoji, e.g. "0279" or "1f44d-1f3eb" as well as
	 * the raw unicode representation or the annotation text
	 * @param emojiIdentifier the identifying hexcode/unicode/annotation of the emoji to get
	 * @return this emoji (allows for a "builder-style" programming)
	 * @throws EmojiNotFoundException if that emoji wasn't found
	 */
	public synchronized GEmoji setEmoji(String emojiIdentifier) throws EmojiNotFoundException {
		// If find throws, om and the loaded SVG both stay as they were. The cache key is built
		// from the new hexcode, so om must be assigned first, and all instances of one emoji share
		// the key "_om-" plus the hexcode.
		om = OpenMoji.find(emojiIdentifier);
		super.setSVG(new StringReader(getSVGContent()), "_om-"+getHexcode());
		return this;
	}
	
	@Override
	public String getCacheKey() {
		return super.getCacheKey();
	}
	
	@Override
	public synchronized GSVG setSVG(File svgFile) throws IOException {
		return super.setSVG(svgFile);
	}
	
	@Override
	public synchronized GSVG setSVG(URL svgFile) throws IOException {
		return super.setSVG(svgFile);
	}
	
	@Override
	public synchronized GSVG setSVG(Reader svgFile, String cachekey) {
		return super.setSVG(svgFile, cachekey);
	}
	
	/**
	 * Returns a string representation of this class, prioritizing the emoji if it has one
	 * (so it may not have an order, e.g. skin tones that only exist as combination) and falling back on the annotation, if not.
	 */
	@Override
	public String toString() {
		// Entries without their own order, such as skin tones, have order -1. They are shown as
		// ":annotation:".
		if (getOrder() >= 0) {
			return getEmoji();
		} else {
			return ":"+getAnnotation()+":";
		}
	}
	
	/**
	 * Scales this emoji to the given "fontsize".<br/>
	 * @param fontSize a value defining the "fontsize" of the emoji (note: how much this equals to any font-size is not measured, rather comparative!!)
	 * @return this
	 */
	public GEmoji setFontSize(float fontSize) {
		// This sets an absolute scale and replaces any earlier one. With WIDTH and HEIGHT both 50,
		// a font size of 25 gives a scale of 0.5 on each axis.
		setScale(fontSize/WIDTH, fontSize/HEIGHT);
		return this;
	}
	
	//special properties
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the unicode representation of the emoji
	 */
	public String getEmoji() {
		return om.emoji;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the hexcode of the emoji, e.g. "1F602" or "1F1E6-1F1E8-1F1EF"
	 */
	public String getHexcode() {
		return om.hexcode;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the emoji's group, e.g. "smileys-emotion"
	 */
	public String getGroup() {
		return om.group;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the emoji's subgroup, e.g. "face-smiling"
	 */
	public String getSubgroup() {
		return om.subgroups;
	}
	
	/**
	 * more detail on https://github.com/hfg-gmuend/openmoji/blob/master/docs/annotation-guide.md
	 * @return the readable emoji name, e.g. "smiling face with smiling eyes"
	 */
	public String getAnnotation() {
		return om.annotation;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the list of tags, obtained by splitting the tag string at ", "
	 */
	public synchronized List<String> getTags() {
		// Split once and cached on the shared record, so every instance of the same emoji gets
		// this same list. The split is on ", " exactly, so "a,b" stays one entry.
		if (om.tags_list == null) {
			om.tags_list = Collections.unmodifiableList(Arrays.asList(om.tags.split(", ")));
		}
		return om.tags_list;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the list of openmoji tags, obtained by splitting the openmoji tag string at ", "
	 */
	public synchronized List<String> getOpenmojiTags() {
		if (om.openmoji_tags_list == null) {
			om.openmoji_tags_list = Collections.unmodifiableList(Arrays.asList(om.openmoji_tags.split(", ")));
		}
		return om.openmoji_tags_list;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return Openmoji's author of the emoji
	 */
	public String getOpenmojiAuthor() {
		return om.openmoji_author;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the date of the emoji's change
	 */
	public synchronized Date getOpenmojiDate() {
		if (om.openmoji_date_obj == null) {
			try {
				// Parsed once and cached on the shared record. The shared format is not thread-safe,
				// so every GEmoji parses while holding the format's lock.
				synchronized (OpenMoji.DATEFORMAT) {
					om.openmoji_date_obj = OpenMoji.DATEFORMAT.parse(om.openmoji_date.trim());
				}
			} catch (ParseException e) {
				throw new RuntimeException("Failed to parse openmoji_date internally. This should never happen. Please contact Robin!", e);
			}
		}
		return om.openmoji_date_obj;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return a List of integers referencing the skin-tones of the emoji.
	 */
	public synchronized List<Integer> getSkintone() {
		if (om.skintones_list == null) {
			List<Integer> res = new ArrayList<Integer>();
			// The comma-separated text becomes integers, for example "1,3" gives [1, 3]. Blank
			// entries are skipped, so an emoji without a skin tone gives an empty list.
			for (String skintone: om.skintone.split(",")) {
				if (!skintone.trim().equals(""))
					res.add(Integer.valueOf(skintone.trim()));
			}
			om.skintones_list = Collections.unmodifiableList(res);
		}
		return om.skintones_list;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the base emoji for the skin tone image
	 */
	public String getSkintoneBaseEmoji() {
		return om.skintone_base_emoji;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the base emoji hexcode for the skin tone image
	 */
	public String getSkintoneBaseHexcode() {
		return om.skintone_base_hexcode;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return the unicode version of the emoji, e.g. "1.0"
	 */
	public String getUnicodeVersion() {
		return om.unicode;
	}
	
	/**
	 * detailed api doc on https://github.com/hfg-gmuend/openmoji/blob/master/docs/data-spec.md
	 * @return an integer representing the current order of the emoji,
	 * -1 means that is a special emoji with no specific order id, e.g. skin tones
	 */
	public int getOrder() {
		return om.order;
	}
	
	/**
	 * returns the SVG File as a String for the Emoji.
	 * That is done per reference pointing to the data class, so this string is shared for all emoji of the same hexcode
	 * @return the String containing the SVG
	 */
	public String getSVGContent() {
		return om.getSVGContent();
	}
	
	/**
	 * Returns the link to the emoji details website on https://openmoji.org/<br/>
	 * e.g. <pre>https://openmoji.org/library/emoji-1f91d/#variant=1f91d-1f3fd</pre>
	 * @return the emoji link to that emoji's website on openmoji
	 */
	public String getDetailsLink() {
		StringBuilder sb = new StringBuilder();
		// Without a skin tone base, the link points to the emoji's own page. Otherwise it points
		// to the base emoji's page with this hexcode as the variant fragment.
		if (getSkintoneBaseEmoji() == null) {
			sb.append("https://openmoji.org/library/emoji-");
			sb.append(getHexcode());
			sb.append("/");
		} else {
			sb.append("https://openmoji.org/library/emoji-");
			sb.append(getSkintoneBaseHexcode());
			sb.append("/");
			sb.append("#variant=");
			sb.append(getHexcode());
		}
		return sb.toString();
	}
	
	/**
	 * Returns the raw hexcode to emoji map. Initializes the OpenMoji data if that hasn't happened yet.<br/>
	 * <b>Use it only if you really know what you're doing</b>
	 * @return the HEXCODE to raw unicode emoji map
	 */
	public static Map<String, String> getHexcodeToEmojiMap() {
		try {
			preload(null);
		} catch (EmojiNotFoundException e) {
			//This won't be thrown. Do not worry.
			throw new RuntimeException(e);
		}
		// This is a read-only view of the live map, not a copy.
		return Collections.unmodifiableMap(OpenMoji.HEXCODE_TO_EMOJI);
	}
	
	/**
	 * Returns the raw hexcode to annotation map. Initializes the OpenMoji data if that hasn't happened yet.<br/>
	 * If you want to show some emoji menu or something similar, you can just get all emoji hexcodes and annotations with this and do it yourself!<br/>
	 * @return the HEXCODE to annotation map
	 */
	public static Map<String, String> getHexcodeToAnnotationMap() {
		try {
			preload(null);
		} catch (EmojiNotFoundException e) {
			//This won't be thrown. Do not worry.
			throw new RuntimeException(e);
		}
		return Collections.unmodifiableMap(OpenMoji.HEXCODE_TO_ANNOTATION);
	}
	
	/**
	 * The initialization of all OpenMoji data is really expensive, but lazy
	 * in the {@link GEmoji} class. So it might lag your application when loading GEmojis for the first time.
	 * If you are about to do that, you can try to preload the Emojis in e.g. a SwingWorker and then those won't lag anymore.<br/>
	 * @param emojiIdentifiers the Identifiers of the GEmojis to preload. Accepted Identifiers are: Hexcode or raw emoji unicode or annotation name.
	 * If the parameter is null, no Emojis will be preloaded, just the set up is done!
	 * @return the time it took to load all the emojis in ms.
	 * @throws EmojiNotFoundException if one of the given emojis wasn't found
	 */
	public static long preload(Collection<String> emojiIdentifiers) throws EmojiNotFoundException {
		// OpenMoji.mutex is held across init and every lookup. Timing starts only after the lock
		// is acquired, so time spent waiting for it is not counted.
		synchronized(OpenMoji.mutex) {
			final long startTime = System.nanoTime();
			
			try {
				OpenMoji.init();
			} catch (IOException e) {
				throw new RuntimeException("Failed to initialize GEmoji. This shouldn't happen. Please write a Bug Report!", e);
			}
			
			if (emojiIdentifiers != null) {
				// The created instances are discarded. If one identifier is not found, the loop
				// stops there, and the emojis before it stay loaded.
				for (String emojiIdentifier: emojiIdentifiers) {
					new GEmoji(emojiIdentifier);
				}
			}
			
			final long endTime = System.nanoTime();
			// Integer division truncates, so 2,500,000 ns is reported as 2 ms.
			return (endTime - startTime) / 1000000; //nanoseconds to milliseconds
		}
	}
}
