package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sag.elements.GElement;
import sag.elements.GEmoji;
import sag.elements.GGroup;
import sag.elements.GTextBlock;
import sag.test.EmojiTest;

/**
 * Runs sag.test.EmojiTest in each mode as a user starts it and uses it through its panel.
 */
class EmojiTestProgramTest {
	
	SAGFrame frame;
	SAGPanel panel;
	float s;
	
	GGroup start(String mode) throws Exception {
		EmojiTest.main(new String[] {mode});
		frame = Panels.frame("SAG Emoji Test");
		panel = frame.getSAGPanel();
		// The viewport is 4350 by 2446, fitted to the panel.
		s = Math.min(panel.getWidth()/4350f, panel.getHeight()/2446f);
		return (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(1)).getChildByRenderingIndex(0);
	}
	
	@AfterEach
	void close() {
		if (frame != null) frame.dispose();
	}
	
	@Test
	void testGrid() throws Exception {
		ByteArrayOutputStream out = Panels.captureOut();
		GGroup emojis = start("grid");
		int n = GEmoji.getHexcodeToEmojiMap().size();
		assertEquals(n, emojis.getNumChildren());
		// Rows of 87, ordered emojis first.
		GEmoji second = (GEmoji) emojis.getChildByRenderingIndex(88);
		assertEquals(75f, second.getPositionX());
		assertEquals(75f, second.getPositionY());
		assertTrue(((GEmoji) emojis.getChildByRenderingIndex(0)).getOrder() >= 0);
		// Emojis without an order carry -1 and come last.
		assertEquals(-1, ((GEmoji) emojis.getChildByRenderingIndex(n-1)).getOrder());
		
		// Under the pointer an emoji grows four times and comes to the front.
		GElement smiley = null;
		for (GElement e : emojis)
			if (((GEmoji) e).getHexcode().equals("1F600")) smiley = e;
		// Viewport coordinates times s give panel pixels, with no offset for this layer.
		int x = Math.round(s*smiley.getPositionX()), y = Math.round(s*smiley.getPositionY());
		// Painting first lets the pick see the current layout.
		Panels.paint(panel);
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, x, y, 0);
		assertEquals(4f, smiley.getScaleX());
		// The last rendering index, n-1, is drawn on top.
		assertEquals(n-1, emojis.indexOfChild(smiley));
		// A click prints it and swaps it for a random emoji.
		Panels.click(panel, x, y, MouseEvent.BUTTON1);
		// The emoji character itself is printed, not its hexcode.
		assertTrue(out.toString().contains("Mouse clicked: \uD83D\uDE00"), out.toString());
		assertTrue(out.toString().contains("Selected random emoji: "));
		// It shrinks back when the pointer leaves.
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, panel.getWidth()-1, panel.getHeight()-1, 0);
		assertEquals(1f, smiley.getScaleX());
	}
	
	@Test
	void testText() throws Exception {
		GTextBlock block = (GTextBlock) start("text").getChildByRenderingIndex(0);
		// Emoji tokens become emojis, the other words text, laid out across lines.
		String text = block.getFullText();
		// Some of these keep U+FE0F, as the text holds them.
		for (String emoji : new String[] {"\uD83D\uDE0A", "\u2764\uFE0F", "\u2600\uFE0F", "\u2728\uFE0F"})
			assertTrue(text.contains(emoji), emoji);
		assertTrue(text.contains("Hey there! "));
		assertTrue(block.getNumLines() >= 4, "lines: " + block.getNumLines());
		int emojis = 0;
		for (GElement e : block) {
			if (e instanceof GEmoji) emojis++;
			// No element may start past the maximum line width.
			assertTrue(e.getPositionX() <= block.getMaxLineWidth(), e + " at " + e.getPositionX());
		}
		assertTrue(emojis > 20, "emojis: " + emojis);
	}
	
	@Test
	void testRandom() throws Exception {
		GGroup emojis = start("random");
		assertEquals(GEmoji.getHexcodeToEmojiMap().size(), emojis.getNumChildren());
		// Each emoji jumps elsewhere when the pointer reaches it.
		GElement top = null;
		for (GElement e : emojis)
			if (((GEmoji) e).getHexcode().equals("1F600")) top = e;
		float x = top.getPositionX(), y = top.getPositionY();
		// Random positions stay within the 4350 by 2446 viewport.
		assertTrue(x >= 0 && x <= 4350 && y >= 0 && y <= 2446);
		Panels.paint(panel);
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, Math.round(s*x), Math.round(s*y), 0);
		// Comparing the joined text fails only if both coordinates are unchanged.
		assertNotEquals(x + "," + y, top.getPositionX() + "," + top.getPositionY());
	}
	
	@Test
	void testUsage() throws Exception {
		String out = Panels.runWithoutArguments(EmojiTest.class);
		assertTrue(out.contains("Usage: java ... <grid|text|random>"), out);
	}
}
