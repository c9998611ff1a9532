package sag.elements;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import sag.ChildNotFoundException;
import sag.SAGPanel;
import sag.elements.shapes.GRect;

/**
 * A class for multi-line text blocks. Supports appending GTexts,
 * alignment, and automatically adding space and line breaks.
 * To make changes visible, call it's update() method.
 *
 */
public class GTextBlock extends GGroup {

	private float maxlinewidth;
	protected Runnable realignLaterRunnable = null;
	protected Cursor cursor;

	/**
	 * Each GText maps to its background rect. removeChild drops the entry when either the text or
	 * the rect is removed.
	 */
	protected final Map<GText, GTextBackgroundRect> backgroundRects = new HashMap<GText, GTextBackgroundRect>();

	/**
	 * Creates a new GTextBlock object.
	 *
	 * @param lineheight Distance between two lines [y].
	 * @param spacewidth Width of a space character  [x].
	 * @param maxlinewidth How wide may lines become maximally  [x]?
	 */
	public GTextBlock(float lineheight, float spacewidth, float maxlinewidth) {
		// The cursor must exist before any append or realign. realignTextLater also uses it as a
		// lock.
		cursor = new Cursor(lineheight, spacewidth);
		setMaxLineWidth(maxlinewidth);
	}

	/**
	 * Get the text this GTextBlock is currently displaying.
	 *
	 * @return The GTextBlock's text.
	 */
	public synchronized String getFullText() {
		StringBuilder builder = new StringBuilder();
		for (GElement rawelement : this) {
			if (rawelement instanceof GText) {
				GText element = (GText)rawelement;
				builder.append(element.getText());
			} else if (rawelement instanceof GEmoji) {
				builder.append(rawelement.toString());
			} else if (rawelement instanceof GFontAwesome) {
				builder.append(":" + rawelement.toString() + ":");
			}
		}
		return builder.toString();
	}

	/**
	 * Moves all GTexts in this GTextBlock to the correct relative positions later,
	 * from within the rendering thread. If this GTextBlock is not yet part of a
	 * SAGPanel, the realignment is queued once it is added to one.
	 * The realignment is retried until all bounding boxes are available.
	 */
	public synchronized void realignTextLater() {
		// Each GText is updated first so that a render pass can produce the bounding boxes the
		// realignment needs.
		synchronized (cursor) {
			for (GElement rawelement : this) {
				if (!(rawelement instanceof GText))
					continue;
				rawelement.update();
			}
			update();
		}
		Runnable runnable = new Runnable() {
			public void run() {
				// Locks the block, as realignText does. Taking the cursor first would reverse the
				// order of realignTextLater, which locks the block and then the cursor.
				synchronized (GTextBlock.this) {
					// With alreadyDrawn set to true, this does not wait. A false result (missing
					// bounding box) or an exception requeues the runnable, so it retries on a
					// later render pass.
					try { if (realignText(true, 100)) return;
					} catch (Exception e) {}
					getRootSAGPanel().queueExecuteWhileRendering(this);
					update();
				}
			}
		};
		// Without a panel, the runnable is stored until setRootSAGPanel. A later call replaces an
		// earlier stored one.
		if (this.getRootSAGPanel() != null)
			getRootSAGPanel().queueExecuteWhileRendering(runnable);
		else realignLaterRunnable = runnable;
	}

	/**
	 * Set the SAGPanel this GElement is part of.
	 *
	 * @param panel The SAGPanel this GElement is nested in, or null to un-nest this GElement.
	 */
	public synchronized void setRootSAGPanel(SAGPanel panel) {
		super.setRootSAGPanel(panel);

		// Queues the realignment stored before a panel was attached, exactly once, when a panel is
		// set.
		if (realignLaterRunnable != null && panel != null) {
			getRootSAGPanel().queueExecuteWhileRendering(realignLaterRunnable);
			realignLaterRunnable = null;
		}

	}

	/**
	 * Moves all GTexts in this GTextBlock to the correct relative positions
	 * (wrapping text, adding/removing lines, ...).
	 *
	 * This may only be called AFTER adding this GTextBlock to a SAGPanel
	 * and outside of its rendering thread, as this method does wait for the GTexts to be redrawn.
	 *
	 * Note that if your CPU is very slow and realignText() throws a TimeoutException,
	 * using the realignText(boolean, long) method instead and setting alreadyDrawn to
	 * true might work.
	 *
	 * @throws TimeoutException If max. wait time (500ms) has been exceeded.
	 * @return true if now aligned, false if a bounding box was not yet available.
	 *
	 */
	public synchronized boolean realignText() throws TimeoutException { return realignText(false, 500); }

	/**
	 * Moves all GTexts in this GTextBlock to the correct relative positions
	 * (wrapping text, adding/removing lines, ...).
	 *
	 * This may only be called AFTER adding this GTextBlock to a SAGPanel
	 * and outside of its rendering thread, as this method does wait for the GTexts to be redrawn.
	 *
	 * @param alreadyDrawn true if you are pretty sure all GTexts have already been redrawn. Setting this to false waits until all GTexts are redrawn.
	 * @param maxms Maximum amount of time to wait until all GTexts are redrawn. Is not used if alreadyDrawn is set to true.
	 * @return true if now aligned, false if a bounding box was not yet available.
	 *
	 * @throws TimeoutException If alreadyDrawn is false and maxms has been exceeded.
	 */
	public synchronized boolean realignText(boolean alreadyDrawn, long maxms) throws TimeoutException {

		if (!alreadyDrawn)
			waitForEverythingRedrawn(maxms);

		// reset puts x at 0 and y at one lineheight, so the first line sits one lineheight down,
		// and it sets numlines to 0.
		cursor.reset();

		// Only the rects reformed in this pass. The field backgroundRects keeps every rect.
		Map<GText, GTextBackgroundRect> reformedRects = new HashMap<GText, GTextBackgroundRect>();
		for (GElement rawelement : this) {
			if (rawelement instanceof GText) {
				GText element = (GText)rawelement;

				Rectangle2D bb = element.getBoundingBox();
				// Returning here leaves earlier children already moved. Callers retry the whole
				// pass.
				if (bb == null)
					return false;

				// The background starts where the cursor was, before any leading space.
				float bgRectX = cursor.getX();
				float bgRectY = cursor.getY();
				float bgRectW = (float) bb.getWidth();
				float bgRectH = (float)bb.getHeight();

				// A leading space advances the cursor by spacewidth, except when the text is
				// exactly " ".
				if ((element.getText().startsWith(" ")) && (!element.getText().equals(" ")))
					cursor.space();

				element.setPosition(cursor.getX(), cursor.getY());
				cursor.advX((float)bb.getWidth());

				// The wrap test runs after advancing, so the element that crosses maxlinewidth
				// moves down. For example, with maxlinewidth 200, x at 150 and a width of 60, x
				// becomes 210, so the element goes to the next line at x 0 and the cursor ends at
				// 60. A leading "\n" always wraps. A single element wider than the line still
				// overflows.
				if ((cursor.getX() >= maxlinewidth) || (element.getText().startsWith("\n"))) {
					cursor.newline();
					bgRectX = cursor.getX();
					bgRectY = cursor.getY();
					element.setPosition(cursor.getX(), cursor.getY());
					cursor.advX((float)bb.getWidth());
				}

				// A trailing space widens the background up to the cursor. Starting at 0 with a
				// leading space of 8, width 40 and a trailing space of 8, bgRectW becomes 56.
				if ((element.getText().endsWith(" "))) {
					cursor.space();
					bgRectW = cursor.getX() - bgRectX;
				}

				GTextBackgroundRect bgRect = getBackgroundRect(element);
				if (bgRect != null) {
					bgRect.reform(bgRectX, bgRectY, bgRectW, bgRectH);
					reformedRects.put(element, bgRect);
				}

			} else if (rawelement instanceof GEmoji) {
				// Emoji and icons are taken at their intrinsic size, scaled. Their position is the
				// centre, half a width right of and half a height above the cursor.
				float width = GEmoji.WIDTH*rawelement.getScaleX();
				float height = GEmoji.HEIGHT*rawelement.getScaleY();

				rawelement.setPosition(cursor.getX() + width/2, cursor.getY() - height/2);
				cursor.advX(width);


				if (cursor.getX() >= maxlinewidth) {
					cursor.newline();
					rawelement.setPosition(cursor.getX() + width/2, cursor.getY() - height/2);
					cursor.advX(width);
				}

			} else if (rawelement instanceof GFontAwesome) {
				float width = GFontAwesome.WIDTH*rawelement.getScaleX();
				float height = GFontAwesome.HEIGHT*rawelement.getScaleY();

				rawelement.setPosition(cursor.getX() + width/2, cursor.getY() - height/2);
				cursor.advX(width);


				if (cursor.getX() >= maxlinewidth) {
					cursor.newline();
					rawelement.setPosition(cursor.getX() + width/2, cursor.getY() - height/2);
					cursor.advX(width);
				}

			}
		}

		for (GText text : reformedRects.keySet()) {
			GTextBackgroundRect bgRect = reformedRects.get(text);
			// renderChildBefore draws each rect beneath its text. A missing child is skipped.
			try { renderChildBefore(bgRect, text);
			} catch (ChildNotFoundException e) {}
		}

		update();

		return true;
	}

	public synchronized GTextBackgroundRect getBackgroundRect(GText text) {
		return backgroundRects.get(text);
	}

	public synchronized GTextBackgroundRect setBackgroundRect(GText text, Color color, float opacity) throws ChildNotFoundException {
		this.indexOfChild(text);
		GTextBackgroundRect background = this.getBackgroundRect(text);
		if (background == null)
			background = new GTextBackgroundRect(text);
		background.setFill(color);
		background.setOpacity(opacity);
		this.addChild(background);
		// This is a provisional position. The next realignText reforms the rect to the text's
		// bounds.
		background.setPosition(text.getPositionX(), text.getPositionY());
		backgroundRects.put(text, background);
		return background;
	}

	public synchronized void removeBackgroundRect(GText associatedText) {
		GTextBackgroundRect bg = getBackgroundRect(associatedText);
		removeBackgroundRect(bg);
	}

	public synchronized void removeBackgroundRect(GTextBackgroundRect backgroundRect) {
		if (backgroundRect != null)
			this.removeChild(backgroundRect);
	}

	public synchronized void removeChild(Drawable child) {
		// Removing a GText also removes its rect. That recursive call takes the second branch and
		// clears the map entry.
		super.removeChild(child);
		if (child.getGElement() instanceof GText) {
			GText text = (GText)child.getGElement();
			GTextBackgroundRect bg = getBackgroundRect(text);
			if (bg != null)
				this.removeChild(getBackgroundRect(text));
		} else if (child.getGElement() instanceof GTextBackgroundRect) {
			GTextBackgroundRect bg = (GTextBackgroundRect)child.getGElement();
			GText text = bg.getAssociatedGText();
			backgroundRects.remove(text);
		}
	}

	public synchronized void setMaxLineWidth(float maxlinewidth) {
		this.maxlinewidth = maxlinewidth;
	}

	public synchronized float getMaxLineWidth() {
		return maxlinewidth;
	}

	public synchronized void setLineHeight(float lineheight) {
		cursor.setLineHeight(lineheight);
	}

	public synchronized float getLineHeight() {
		return cursor.getLineHeight();
	}

	public synchronized void setSpaceWidth(float spacewidth) {
		cursor.setSpaceWidth(spacewidth);
	}

	public synchronized float getSpaceWidth() {
		return cursor.getSpaceWidth();
	}

	public synchronized int getNumLines() {
		return cursor.getNumLines();
	}

	/**
	 * A GText counts as redrawn only if lastdrawts is strictly later than the start time, so a
	 * draw in the same millisecond does not count. This blocks, so it must not run on the
	 * rendering thread.
	 */
	private void waitForEverythingRedrawn(long maxms) throws TimeoutException {
		long currentts = System.currentTimeMillis();
		boolean reqwaiting = false;
		long timer = 0;
		long w = 5;
		do {
			reqwaiting = false;
			this.update();
			if (timer > maxms)
				throw new TimeoutException("Waited longer than "+maxms+"ms for every GText to be redrawn. Have you forgotten to add the GTextBlock to a GGroup? Or did you maybe call realignText(false, "+maxms+") inside of the rendering thread/during a mouse event?");
			for (GElement rawelement : this) {
				if (rawelement instanceof GText) {
					GText element = (GText)rawelement;

					element.update();
					if (element.getLastDrawTimestamp() <= currentts)
						reqwaiting = true;
				}
			}
			if (reqwaiting) {
				try { this.wait(w);
				} catch (Exception e) {
					try {
						Thread.sleep(w);
					} catch (Exception e1) { e1.printStackTrace(); }
				}
				timer += w;
			}
		} while (reqwaiting);

	}


	/**
	 * Appends another GText to this GTextBlock at the current cursor position.
	 * Call realignText() afterwards to wrap and position it correctly.
	 *
	 * @param text The GText you want to append.
	 */
	public synchronized void appendText(GText text) {
		// A provisional position. realignText sets the final one.
		this.addChild(text, cursor.getX(), cursor.getY());
	}

	/**
	 * Appends a GEmoji to this GTextBlock at the current cursor position.
	 * Call realignText() afterwards to wrap and position it correctly.
	 *
	 * @param emoji The GEmoji you want to append.
	 */
	public synchronized void appendText(GEmoji emoji) {
		float width = GEmoji.WIDTH*emoji.getScaleX();
		float height = GEmoji.HEIGHT*emoji.getScaleY();
		// The same centre offset as realignText uses for emoji.
		this.addChild(emoji, cursor.getX() + width/2, cursor.getY() - height/2);
	}

	/**
	 * Appends a GFontAwesome icon to this GTextBlock at the current cursor position.
	 * Call realignText() afterwards to wrap and position it correctly.
	 *
	 * @param icon The GFontAwesome you want to append.
	 */
	public synchronized void appendText(GFontAwesome icon) {
		float width = GFontAwesome.WIDTH*icon.getScaleX();
		float height = GFontAwesome.HEIGHT*icon.getScaleY();
		this.addChild(icon, cursor.getX() + width/2, cursor.getY() - height/2);
	}

	/**
	 * x is the offset within the current line and y is the line's baseline. numlines counts
	 * newlines since reset, so a single-line block reports 0.
	 */
	protected class Cursor {
		private float x = 0.f;
		private float y = 0.f;
		private float lineheight;
		private float spacewidth;
		private int numlines = 0;
		public Cursor(float lineheight, float spacewidth) {
			setLineHeight(lineheight);
			setSpaceWidth(spacewidth);
		}

		public void setLineHeight(float lh) {
			lineheight = lh;
		}

		public float getLineHeight() {
			return lineheight;
		}

		public void setSpaceWidth(float sw) {
			spacewidth = sw;
		}

		public float getSpaceWidth() {
			return spacewidth;
		}

		public void carriageReturn() { x = 0; }

		public void newline() {
			carriageReturn();
			y += lineheight;
			numlines++;
		}

		public void space() { x += spacewidth; }

		public void reset() {
			carriageReturn();
			y = lineheight;
			numlines = 0;
		}

		public int getNumLines() { return numlines; }

		public void advX(float dx) { x+=dx; }

		public float getX() { return x; }

		public float getY() { return y; }
	}

	/**
	 * The base values keep the unpadded box from realignText, so setPadding can reform the rect
	 * without a new layout.
	 */
	public class GTextBackgroundRect extends GRect {

		private float paddingTop = 0.f, paddingRight = 0.f, paddingBottom = 0.f, paddingLeft = 0.f;
		private float baseX = 0.f, baseY = 0.f, baseW = 1.f, baseH = 1.f;
		private final GText text;

		protected GTextBackgroundRect(GText text) {
			// A 1x1 placeholder that matches the initial base size until reform is called.
			super(0, 0, 1, 1, true);
			this.text = text;
		}

		protected synchronized void reform(float x, float y, float w, float h) {
			baseX = x;
			baseY = y;
			baseW = w;
			baseH = h;
			// The position is (x + w/2, y - h/2), the middle of a box spanning x to x+w and y-h to
			// y. Padding grows the size, and the centre shifts by half the difference between the
			// sides. With x 0, y 30, w 40, h 20 and left 4, right 2, the result is centre x 19, y
			// 20 and size 46x20.
			x += w/2;
			y += h/2;
			y -= h;
			w += paddingLeft + paddingRight;
			x -= paddingLeft/2;
			x += paddingRight/2;
			h += paddingTop + paddingBottom;
			y -= paddingTop/2;
			y += paddingBottom/2;
			setPosition(x, y);
			setSize(w, h);
		}

		public synchronized GTextBackgroundRect setPadding(float top, float right, float bottom, float left) {
			paddingTop = top;
			paddingRight = right;
			paddingBottom = bottom;
			paddingLeft = left;
			reform(baseX, baseY, baseW, baseH);
			return this;
		}

		public synchronized GTextBackgroundRect setPadding(float topbottom, float leftright) {
			return setPadding(topbottom, leftright, topbottom, leftright);
		}

		public synchronized GTextBackgroundRect setPadding(float top, float leftright, float bottom) {
			return setPadding(top, leftright, bottom, leftright);
		}

		public synchronized float getPaddingTop() { return paddingTop; }
		public synchronized float getPaddingBottom() { return paddingBottom; }
		public synchronized float getPaddingLeft() { return paddingLeft; }
		public synchronized float getPaddingRight() { return paddingRight; }

		public synchronized GText getAssociatedGText() { return text; }

		public synchronized float getBaseX() { return baseX; }
		public synchronized float getBaseY() { return baseY; }
		public synchronized float getBaseWidth() { return baseW; }
		public synchronized float getBaseHeight() { return baseH; }

		/**
		 * Overridden to take this rect's lock, matching reform.
		 */
		public synchronized GRect setSize(float width, float height) {
			return super.setSize(width, height);
		}

		public synchronized GElement setPosition(float x, float y) {
			return super.setPosition(x, y);
		}

	}

}
