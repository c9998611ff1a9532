package sag.elements;

import com.kitfox.svg.Text;
import com.kitfox.svg.Tspan;

import java.awt.GraphicsEnvironment;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * A class for text elements. If you want multi-line text, consider using GTextBlock instead.
 * To make changes visible, call it's update() method.
 *
 */
public class GText extends GElement {

	protected String text = "";
	protected final Object textsync = new Object();
	protected long lastdrawts = 0;

	/**
	 * Creates a new GText object.
	 *
	 * @param text The text this GText will display.
	 */
	public GText(String text) {
		// setText casts rawSVGElement to Tspan and executeUpdate casts it to Text, so the element
		// passed here must satisfy both casts.
		super(new TextWrapper());
		// A null text skips setText, so the field stays "" and no text content is appended.
		if (text != null)
			setText(text);
		setFontFamily("sans-serif");
		setFontSize(30);
	}

	/**
	 * Set this GText's text.
	 *
	 * @param text New text for this GText.
	 * @return This GText.
	 */
	public GText setText(String text) {
		// textsync keeps the text field, the SVG content and lastdrawts consistent between caller
		// threads and executeUpdate.
		synchronized (textsync) {
			this.text = text;
			((Tspan)rawSVGElement).clearContent();
			((Tspan)rawSVGElement).appendText(text);
		}
		// The new content becomes visible only after executeUpdate rebuilds the element.
		this.update();
		return this;
	}

	/**
	 * Get this GText's bounding box.
	 *
	 * @return The bounding box of this GText,
	 *         or null if it hasn't yet been set yet.
	 */
	public Rectangle2D getBoundingBox() { synchronized(textsync) { return ((Tspan)rawSVGElement).getBoundingBox(); }}

	/**
	 * Waits until the bounding box of this GText becomes available
	 * (that might not happen unless you have added the GText to a
	 * SAGPanel/GGroup and update its parent), or until a specified
	 * amount of time has elapsed.
	 *
	 * @param maxms Maximum wait time in search of the bounding box.
	 * @return The bounding box of this GText.
	 * @throws TimeoutException If max wait time was exceeded.
	 */
	public Rectangle2D waitForBoundingBox(long maxms) throws TimeoutException {
		Rectangle2D res = null;
		long timer = 0;
		long w = 5;
		// This polls every 5 ms. timer counts only the requested waits, not the real elapsed time.
		// With maxms = 100, it throws after the 21st wait, when timer reaches 105.
		while ((res = getBoundingBox()) == null) {
			if (timer > maxms)
				throw new TimeoutException("Waited longer than "+maxms+"ms for the bounding box to appear. Have you forgotten to add the GText to a GGroup?");
			// Object.wait needs this object's monitor. If the caller does not hold it, wait throws
			// and the loop sleeps instead.
			try { this.wait(w);
			} catch (Exception e) {
				try {
					Thread.sleep(w);
				} catch (Exception e1) {}
			}
			timer += w;
		}
		return res;
	}

	/**
	 * Get the Java system time the rendering thread rendered this GText last at.
	 *
	 * @return Java system time in milliseconds.
	 */
	public long getLastDrawTimestamp() { synchronized(textsync) { return lastdrawts; }}

	/**
	 * Get this GText's text.
	 *
	 * @return This GText's text.
	 */
	public String getText() { synchronized(textsync) { return text; }}

	@Override
	public boolean executeUpdate() {
		try {
			// The rebuild runs under textsync so setText cannot swap the content halfway through.
			// The timestamp is taken after the rebuild, and GTextBlock compares it against its
			// wait start time.
			synchronized(textsync) {
				((Text)rawSVGElement).rebuild();
				this.lastdrawts = System.currentTimeMillis();
			}
			return true;
		} catch (Exception e) {
			// On any failure lastdrawts is not advanced, so waiters keep treating this text as not
			// yet redrawn.
			return false;
		}
	}

	/**
	 * Set this GText's letter spacing.
	 *
	 * @param letterSpacing New letter spacing.
	 * @return This GText.
	 */
	public GText setLetterSpacing(float letterSpacing) {
		setXMLAttribute("letter-spacing", String.valueOf(letterSpacing));
		return this;
	}

	/**
	 * Set this GText's font size.
	 *
	 * @param fontSize New font size.
	 * @return This GText.
	 */
	public GText setFontSize(float fontSize) {
		setXMLAttribute("font-size", String.valueOf(fontSize));
		return this;
	}

	/**
	 * Set this GText's font family.
	 *
	 * @param fontFamily The new font family.
	 * @return This GText.
	 */
	public GText setFontFamily(String fontFamily) {
		setXMLAttribute("font-family", fontFamily);
		return this;
	}

	/**
	 * Get the names of all font families supported by Java2D through this java instance.
	 *
	 * @return An array of font family names.
	 */
	public static String[] getInstalledFontFamilyNames() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	/**
	 * Set this GText's font variant.
	 *
	 * @param fontVariant New font variant.
	 * @return This GText.
	 */
	public GText setFontVariant(String fontVariant) {
		setXMLAttribute("font-variant", fontVariant);
		return this;
	}

	/**
	 * Sets whether the font should be displayed bold or not.
	 *
	 * @param bold true = draw the font bold,
	 *             false = draw the font normal.
	 * @return This GText.
	 */
	public GText setBold(boolean bold) {
		setXMLAttribute("font-weight", bold?"bold":"normal");
		return this;
	}

	/**
	 * Sets whether the font should be displayed italic or not.
	 *
	 * @param italic true = draw the font italic,
	 *               false = draw the font normal.
	 * @return This GText.
	 */
	public GText setItalic(boolean italic) {
		setXMLAttribute("font-style", italic?"italic":"normal");
		return this;
	}

	/**
	 * Set this GText's glyph rotations.
	 *
	 * @param glyphRotations New glyph rotations. Note that
	 *                       the first float corresponds to the
	 *                       first character, the second float to
	 *                       the second character and so forth.
	 * @return This GText.
	 */
	public GText setGlyphRotations(List<Float> glyphRotations) {
		// The values are space-separated, in character order, with a trailing space. For example,
		// [10.0, 20.0] gives "10.0 20.0 ".
		String res = "";
		for (Float f : glyphRotations) {
			res += f + " ";
		}
		setXMLAttribute("rotate", res);
		return this;
	}

	public enum TextAnchor {
		START("start"),
		MIDDLE("middle"),
		END("end");

		private String value;

		TextAnchor(String value) {
			this.value = value;
		}
		/**
		 * Returns the SVG text-anchor keyword, which setAlignment writes directly into the
		 * attribute.
		 */
		public String toString() {
			return value;
		}
	}

	/**
	 * Set this GText's alignment (the SVG text-anchor attribute).
	 *
	 * @param alignment New alignment.
	 * @return This GText.
	 */
	public GText setAlignment(TextAnchor alignment) {
		// A null alignment throws NullPointerException.
		setXMLAttribute("text-anchor", alignment.toString());
		return this;
	}

}
