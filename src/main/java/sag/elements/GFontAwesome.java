package sag.elements;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sag.IconNotFoundException;

/**
 * This class loads a prepackaged SVG contained and provided by the awesome
 * <a href="https://www.fontawesome.com/">Font Awesome</a> package. The class provides various data
 * about the respective Font Awesome icons.
 */
public class GFontAwesome extends GSVG {

	/**
	 * Width of an icon before any scaling is applied.
	 */
	public static final float WIDTH = 50;
	/**
	 * Height of an icon before any scaling is applied.
	 */
	public static final float HEIGHT = 50;

	private FontAwesome fa;
	private Style style;

	/**
	 * Shortcut for creating an instance and calling {@link #setIcon(String, Style)}.<br>
	 * The first call of this constructor, {@link #setIcon(String)} or {@link #setIcon(String, Style)}
	 * usually takes a few milliseconds to complete.<br>
	 * In comparison, {@link #setIcon(String)} and {@link #setIcon(String, Style)} on an existing
	 * instance are usually very quick.
	 *
	 * @param faname The name of the Font Awesome Icon to be used. Warning: Name is possibly case
	 * sensitive
	 * @param style The {@link Style} of the Font Awesome Icon to be used.
	 * @throws IconNotFoundException If this Icon is not available in the given {@link Style}
	 */
	public GFontAwesome(final String faname, final Style style) throws IconNotFoundException {
		setIcon(faname, style);
	}

	/**
	 * Shortcut for creating an instance and calling {@link #setIcon(String)}.<br>
	 * The first call of this constructor, {@link #setIcon(String)} or {@link #setIcon(String, Style)}
	 * usually takes a few milliseconds to complete.<br>
	 * In comparison, {@link #setIcon(String)} and {@link #setIcon(String, Style)} on an existing
	 * instance are usually very quick.
	 *
	 * @param faname The name of the Font Awesome Icon to be used. Warning: Name is possibly case
	 * sensitive
	 * @throws IconNotFoundException If the Icon does not exist in the Font Awesome Database.<br>
	 * If the icon is available multiple {@link Style}s, the "solid" style is preferred.
	 */
	public GFontAwesome(final String faname) throws IconNotFoundException {
		setIcon(faname);
	}

	/**
	 * Changes the Font Awesome Icon and Style. If the icon can be found but not in the given
	 * {@link Style}s, the icon is not changed and an IconNotFoundException is thrown.<br>
	 * The first call of this method, {@link #setIcon(String)} or a constructor
	 * usually takes a few milliseconds to complete.<br>
	 * In comparison, {@link #setIcon(String)} and {@link #setIcon(String, Style)} on an existing
	 * instance are usually very quick.
	 *
	 * @param faname The name of the Font Awesome Icon to be used. Warning: Name is possibly case
	 * sensitive
	 * @param style The {@link Style} of the Font Awesome Icon to be used.
	 * @return This for chaining
	 * @throws IconNotFoundException If this Icon is not available in the given {@link Style}
	 */
	public synchronized GFontAwesome setIcon(final String faname, final Style style) throws IconNotFoundException {
		// Throws IconNotFoundException from find() before any state changes, so an unknown name
		// leaves the current icon, style and SVG untouched.
		final FontAwesome fa = FontAwesome.find(faname);

		final String svgcontent = fa.getSVGContent(style);

		// A null result means the icon exists but not in this style. Throwing here, before setSVG,
		// keeps the previous icon intact, as the Javadoc promises.
		if(svgcontent == null)
			throw new IconNotFoundException("The font awesome icon " + fa.name + " is not available in the " + style.toString() + " style.");

		// The cache key combines style and name, for example "_fa-solid-star", so each icon and
		// style pair is parsed once and later instances reuse the loaded SVG.
		super.setSVG(new StringReader(svgcontent), "_fa-" + style.toString() + "-" + fa.name);
		// fa and style are assigned only after setSVG returns, so they never describe an SVG that
		// failed to load.
		this.fa = fa;
		this.style = style;

		return this;
	}

	/**
	 * Changes the Font Awesome Icon.<br>The first call of this method, {@link #setIcon(String, Style)}
	 * or a constructor usually takes a few milliseconds to complete.<br>
	 * In comparison, {@link #setIcon(String)} and {@link #setIcon(String, Style)} on an existing
	 * instance are usually very quick.
	 *
	 * @param faname The name of the Font Awesome Icon to be used. Warning: Name is possibly case
	 * sensitive
	 * @return This for chaining
	 * @throws IconNotFoundException If the Icon does not exist in the Font Awesome Database.<br>
	 * If the icon is available multiple {@link Style}s, the "solid" style is preferred.
	 */
	public synchronized GFontAwesome setIcon(final String faname) throws IconNotFoundException {
		final FontAwesome fa = FontAwesome.find(faname);

		// The fallback order is SOLID, then BRANDS, then REGULAR. Reordering these lines changes
		// which style is picked for icons that exist in several styles.
		Style style = Style.SOLID;
		String svgcontent = fa.getSVGContent(style);

		if(svgcontent == null) {
			style = Style.BRANDS;
			svgcontent = fa.getSVGContent(style);
		}

		if(svgcontent == null) {
			style = Style.REGULAR;
			svgcontent = fa.getSVGContent(style);
		}

		// Reached only when the icon has no SVG content in any of the three styles.
		if(svgcontent == null)
			throw new IconNotFoundException("Congratulations! You found a Font Awesome icon (" + fa.name + ") with no known style. This shouldn't happen. Please write a Bug Report!");

		super.setSVG(new StringReader(svgcontent), "_fa-" + style.toString() + "-" + fa.name);
		this.fa = fa;
		this.style = style;

		return this;
	}

	@Override
	public String getCacheKey() {
		return super.getCacheKey();
	}

	@Override
	public synchronized GSVG setSVG(final File svgFile) throws IOException {
		return super.setSVG(svgFile);
	}

	@Override
	public synchronized GSVG setSVG(final URL svgFile) throws IOException {
		return super.setSVG(svgFile);
	}

	@Override
	public synchronized GSVG setSVG(final Reader svgFile, final String cachekey) {
		return super.setSVG(svgFile, cachekey);
	}

	@Override
	public String toString() {
		// Throws NullPointerException if setIcon never succeeded, because fa and style stay null
		// until the first successful load.
		return "fa-" + getStyle().toString() + "-" + fa.toString();
	}

	/**
	 * @return The {@link Style} of the Icon
	 */
	public Style getStyle() {
		return style;
	}

	/**
	 * Sets the size of the icon.
	 *
	 * @param fontSize The new size of the icon
	 * @return this (for chaining)
	 */
	public GFontAwesome setFontSize(final float fontSize) {
		// scale is acceptable, since WIDTH = HEIGHT
		setScale(fontSize / WIDTH, fontSize / WIDTH);
		return this;
	}

	/**
	 * @return Name of the Icon. The Name is an identifier of the icon.
	 * {@link #getLabel()}, {@link #getAliasesNames()} and {@link #getSearchTerms()}
	 * provide further information.
	 */
	public String getName() {
		return fa.name;
	}

	/**
	 * @return Label of the Icon. The Label is often similar to the name but uses readable formatting.
	 */
	public String getLabel() {
		return fa.label;
	}

	/**
	 * @return Unicode of the Icon as a Hex-String.
	 */
	public String getUnicode() {
		return fa.unicode;
	}

	/**
	 * voted Status of the Icon.
	 *
	 * @return The voted status of the Icon.
	 */
	public boolean isVoted() {
		return fa.voted;
	}

	/**
	 * Get's all available {@link Style}s of this Icons
	 *
	 * @return Unmodifiable list of Styles
	 */
	public synchronized List<Style> getStyles() {
		// The list is built lazily on first access and stored on the shared FontAwesome object, so
		// every instance showing the same icon reuses it. The null check runs inside this
		// instance's monitor only, so two different instances may both build it; the results are
		// equal.
		if(fa.styles_list == null) {
			final List<Style> res = new ArrayList<>();
			// Blank entries are skipped, so an empty styles string yields an empty list. An
			// unknown style name makes byStyleString throw a RuntimeException.
			for(final String style:fa.styles.split(","))
				if(!style.trim().equals(""))
					res.add(Style.byStyleString(style));

			fa.styles_list = Collections.unmodifiableList(res);
		}
		return fa.styles_list;
	}

	/**
	 * @return Unmodifiable list of search terms.<br>
	 * Search terms should allow user to easily find icons pertaining to a particular
	 * subject.
	 */
	public synchronized List<String> getSearchTerms() {
		if(fa.search_terms_list == null) {
			final List<String> res = new ArrayList<>();
			// Entries are split on commas, trimmed, and blank ones dropped. For example, " a, ,b"
			// becomes [a, b].
			for(final String s:fa.search_terms.split(","))
				if(!s.trim().equals(""))
					res.add(s.trim());

			fa.search_terms_list = Collections.unmodifiableList(res);
		}
		return fa.search_terms_list;
	}

	/**
	 * The version changes contains information regarding important changes that have transpired since
	 * the icon was introduced.
	 *
	 * @return Unmodifiable list of changes.
	 */
	public synchronized List<String> getChanges() {
		if(fa.changes_list == null) {
			final List<String> res = new ArrayList<>();
			for(final String s:fa.changes.split(","))
				if(!s.trim().equals(""))
					res.add(s.trim());

			fa.changes_list = Collections.unmodifiableList(res);
		}
		return fa.changes_list;
	}

	/**
	 * @see #getAliasesUnicodeComposite()
	 * @return Unmodifiable list of aliases' names.
	 */
	public synchronized List<String> getAliasesNames() {
		// Unlike the other getters, this returns the field directly without building it lazily, so
		// it holds whatever FontAwesome stored there.
		return fa.aliases_names_list;
	}

	/**
	 * Together with {@link #getAliasesUnicodePrimary()} and {@link #getAliasesUnicodeSecondary()}
	 * allows to access all the unicode aliases of the icon.<br>
	 * An length of zero means that there is no (valid) unicode alias defined.
	 *
	 * @return Unmodifiable list of aliases' unicodes (composite format).
	 */
	public synchronized List<String> getAliasesUnicodeComposite() {
		if(fa.aliases_unicodes_composite_list == null) {
			final List<String> res = new ArrayList<>();
			for(final String s:fa.aliases_unicodes_composite.split(","))
				if(!s.trim().equals(""))
					res.add(s.trim());

			fa.aliases_unicodes_composite_list = Collections.unmodifiableList(res);
		}
		return fa.aliases_unicodes_composite_list;
	}

	/**
	 * @see #getAliasesUnicodeComposite()
	 * @return Unmodifiable list of aliases' unicodes (primary format).
	 */
	public synchronized List<String> getAliasesUnicodePrimary() {
		if(fa.aliases_unicodes_primary_list == null) {
			final List<String> res = new ArrayList<>();
			for(final String s:fa.aliases_unicodes_primary.split(","))
				if(!s.trim().equals(""))
					res.add(s.trim());

			fa.aliases_unicodes_primary_list = Collections.unmodifiableList(res);
		}
		return fa.aliases_unicodes_primary_list;
	}

	/**
	 * @see #getAliasesUnicodeComposite()
	 * @return Unmodifiable list of aliases' unicodes (secondary format).
	 */
	public synchronized List<String> getAliasesUnicodeSecondary() {
		if(fa.aliases_unicodes_secondary_list == null) {
			final List<String> res = new ArrayList<>();
			for(final String s:fa.aliases_unicodes_secondary.split(","))
				if(!s.trim().equals(""))
					res.add(s.trim());

			fa.aliases_unicodes_secondary_list = Collections.unmodifiableList(res);
		}
		return fa.aliases_unicodes_secondary_list;
	}

	/**
	 * Returns a link to the font awesome website which shows various details about the current icon.
	 *
	 * @return A link to the icon details website.
	 */
	public synchronized String getDetailsLink() {
		final StringBuilder sb = new StringBuilder();

		sb.append("https://fontawesome.com/v6/icons/");
		sb.append(fa.name);
		// Brands icons use the brands family with the solid s parameter. The other two styles use
		// the classic family with their own style name.
		switch(getStyle()) {
			case BRANDS:
				sb.append("?f=brands&s=solid");
				break;
			case REGULAR:
				sb.append("?f=classic&s=regular");
				break;
			case SOLID:
				sb.append("?f=classic&s=solid");
				break;
		}

		return sb.toString();
	}

	/**
	 * <b>Warning: This may trigger the loading of the Font Awesome data, which may block the
	 * programms execution.</b><br>
	 *
	 * @return All known Font Awesome icon ids. Unmodifiable Set.
	 */
	public static Set<String> getAllNames() {
		// Trigger parsing of font-awesome-data
		try { preload(null); } catch(IconNotFoundException e) { throw new RuntimeException(e); }
		return Collections.unmodifiableSet(FontAwesome.NAME_TO_FONTAWESOME.keySet());
	}

	/**
	 * <b>Warning: This may trigger the loading of the Font Awesome data, which may block the
	 * programms execution.</b><br>
	 *
	 * @return All known Font Awesome aliases. Unmodifiable Map with keys being aliases and values
	 * being the icon names.
	 */
	public static Map<String, String> getAllAliases() {
		// Trigger parsing of font-awesome-data
		try { preload(null); } catch(IconNotFoundException e) { throw new RuntimeException(e); }
		return Collections.unmodifiableMap(FontAwesome.ALIAS_TO_NAME);
	}

	/**
	 * This function preloads/caches the Font Awesome data and the given icons in all their
	 * available styles.<br>
	 *
	 * @param iconsstylesToBeLoaded A Collection with Font Awesome Icon names and/or aliases. Use
	 * null if you do not wish to preload any icons.
	 * @return Time in milliseconds that it took to assure all icons from all styles are ready to be
	 * accessed immediately and quickly.
	 */
	public static long preload(final Collection<String> iconsstylesToBeLoaded) throws IconNotFoundException {
		// Holding FontAwesome.mutex makes concurrent callers wait until the data is initialised,
		// instead of racing on it.
		synchronized(FontAwesome.mutex) {
			final long startTime = System.nanoTime();

			try {
				FontAwesome.init();
			}catch(final IOException e) {
				throw new RuntimeException("Failed to initialize GFontAwesome. This shouldn't happen. Please write a Bug Report!", e);
			}

			if(iconsstylesToBeLoaded != null)
				for(final String name:iconsstylesToBeLoaded) {
					// This first loads the preferred style and learns which styles the icon has.
					// Each remaining style is then created once, just to populate the SVG cache.
					// The instances are thrown away.
					final GFontAwesome icon = new GFontAwesome(name);
					for(final Style st:icon.getStyles())
						if(!icon.getStyle().equals(st))
							new GFontAwesome(name, st);
				}

			// Converts the elapsed nanoseconds to whole milliseconds, truncated. For example,
			// 2_700_000 ns returns 2.
			return (System.nanoTime() - startTime) / 1_000_000;
		}
	}

	/**
	 * Representation of the Icon Style.
	 */
	public enum Style {
		SOLID("solid"),
		REGULAR("regular"),
		BRANDS("brands");

		private final String style;

		Style(final String style) {
			this.style = style;
		}

		/**
		 * Get's the Icon-Style as a string representation
		 *
		 * @return String representation of the Style
		 */
		@Override
		public String toString() {
			return style;
		}

		/**
		 * Get a Style from it's String representation. The String representation is usually lowercase.
		 *
		 * @param style String representation of the Style
		 * @return The Style corresponding to the String Representation
		 */
		public static Style byStyleString(String style) {
			// The input is lowercased and trimmed first, so " Solid" maps to SOLID. Any other
			// value throws a RuntimeException.
			switch(style.toLowerCase().trim()) {
				case "solid":
					return SOLID;
				case "regular":
					return REGULAR;
				case "brands":
					return BRANDS;
				default:
					throw new RuntimeException("Unknown style: " + style);
			}
		}
	}
}
