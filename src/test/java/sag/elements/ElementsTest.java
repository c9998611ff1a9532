package sag.elements;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sag.LayerPosition;
import sag.Panels;
import sag.SAGPanel;
import sag.elements.GTextBlock.GTextBackgroundRect;
import sag.elements.shapes.GLine;
import sag.elements.shapes.GPath;
import sag.elements.shapes.GRect;

/**
 * GSVG, the style setters, GText and GTextBlock, drawn on a panel.
 */
class ElementsTest {
	
	SAGPanel panel = new SAGPanel(200, 200);
	GGroup layer;
	
	ElementsTest() {
		// The component is sized too, so painting gives a 200 by 200 image to probe.
		panel.setSize(200, 200);
		layer = panel.addLayer(LayerPosition.TOP_LEFT);
	}
	
	/**
	 * Repaints on every call, so each probe sees the latest state.
	 */
	Color at(int x, int y) {
		return new Color(Panels.paint(panel).getRGB(x, y));
	}
	
	/**
	 * Allows a colour distance under 40 to tolerate antialiasing.
	 */
	boolean is(int x, int y, Color c) {
		return Panels.distance(at(x, y).getRGB(), c) < 40;
	}
	
	/**
	 * A 20 by 20 square at the origin in the given fill; probes at +10 hit its centre.
	 */
	static String svg(String fill) {
		return "<svg xmlns=\"http://www.w3.org/2000/svg\"><rect x=\"0\" y=\"0\" width=\"20\" height=\"20\" fill=\"" + fill + "\"/></svg>";
	}
	
	@Test
	void testSVG(@TempDir File dir) throws Exception {
		File file = new File(dir, "red.svg");
		Files.writeString(file.toPath(), svg("red"));
		layer.addChild(new GSVG(file).setPosition(20, 20));
		// The file now says blue, but the URL load below must still draw red from the first load.
		Files.writeString(file.toPath(), svg("blue"));
		// A second load of the same file reuses the first document.
		layer.addChild(new GSVG(file.toURI().toURL()).setPosition(60, 20));
		layer.addChild(new GSVG(new StringReader(svg("lime")), "key").setPosition(100, 20));
		// Same key as the lime one, so its blue content is ignored and it draws green.
		GSVG again = new GSVG(new StringReader(svg("blue")), "key");
		layer.addChild(again.setPosition(140, 20));
		// Without a key, the content is loaded as given.
		layer.addChild(new GSVG(new StringReader(svg("blue"))).setPosition(20, 60));
		// An empty GSVG draws nothing, so (70, 70) stays white.
		layer.addChild(new GSVG().setPosition(60, 60));
		assertTrue(is(30, 30, Color.RED) && is(70, 30, Color.RED));
		assertTrue(is(110, 30, Color.GREEN) && is(150, 30, Color.GREEN));
		// (45, 45) lies between squares that span 20 to 40, so it must be background.
		assertTrue(is(30, 70, Color.BLUE) && is(70, 70, Color.WHITE) && is(45, 45, Color.WHITE));
		assertEquals("key", again.getCacheKey());
		assertThrows(IOException.class, () -> new GSVG(new File(dir, "missing.svg")));
		// A file that fails to parse is not cached: once mended, it loads.
		File bad = new File(dir, "bad.svg");
		Files.writeString(bad.toPath(), "<svg");
		assertThrows(IOException.class, () -> SVGLoader.load(bad));
		Files.writeString(bad.toPath(), svg("red"));
		assertNotNull(SVGLoader.load(bad));
	}
	
	@Test
	void testStyles() throws Exception {
		// Unstyled, the fill is black.
		GRect rect = new GRect(50, 50, 100, 100, false);
		layer.addChild(rect);
		// Fill and fill opacity (CSS attributes), opacity (XML), each unset restores the default.
		assertTrue(is(100, 100, Color.BLACK));
		rect.setFill(Color.RED);
		assertTrue(is(100, 100, Color.RED));
		rect.setFillOpacity(0);
		assertTrue(is(100, 100, Color.WHITE));
		// Fill opacity is unset first, so the white below comes from opacity alone.
		rect.unsetFillOpacity();
		rect.setOpacity(0);
		assertTrue(is(100, 100, Color.WHITE));
		rect.unsetOpacity();
		assertTrue(is(100, 100, Color.RED));
		rect.unsetFill();
		assertTrue(is(100, 100, Color.BLACK));
		// Stroke colour, width and opacity (XML attributes).
		rect.setStroke(Color.BLUE, 10);
		// x = 47 is inside the 10 wide stroke centred on the edge at 50 (45 to 55) but outside the
		// fill.
		assertTrue(is(47, 100, Color.BLUE));
		rect.setStrokeOpacity(0);
		assertTrue(is(47, 100, Color.WHITE));
		rect.unsetStrokeOpacity();
		rect.unsetStrokeWidth();
		// The default stroke width does not reach x = 47.
		assertTrue(is(47, 100, Color.WHITE));
		rect.unsetStroke();
		// Hidden, then shown again.
		rect.setDisplay(false, true);
		assertTrue(is(100, 100, Color.WHITE));
		rect.setDisplay(true, true);
		assertTrue(is(100, 100, Color.BLACK));
		layer.removeChild(rect);
		
		// The dash pattern: each point a dash and a gap, shifted by its offset.
		GElement line = new GLine(0, 20, 200, 20).setStroke(Color.RED, 10);
		layer.addChild(line);
		// One point is a 10 dash and a 10 gap: x = 5 is dash, 15 gap, 25 dash; an offset of 10
		// swaps them.
		line.setStrokePattern(List.of(new Point2D.Float(10, 10)));
		assertTrue(is(5, 20, Color.RED) && is(15, 20, Color.WHITE) && is(25, 20, Color.RED));
		line.setStrokePatternOffset(10);
		assertTrue(is(5, 20, Color.WHITE) && is(15, 20, Color.RED));
		line.unsetStrokePatternOffset();
		line.unsetStrokePattern();
		assertTrue(is(15, 20, Color.RED));
		// Line caps: a square cap reaches past the end.
		GElement cap = new GLine(50, 60, 150, 60).setStroke(Color.RED, 20);
		layer.addChild(cap);
		// The line ends at 150 and the default cap stops there; a square cap adds half the width,
		// 10, reaching 160.
		assertTrue(is(155, 60, Color.WHITE));
		cap.setStrokeLinecap(Linecap.SQUARE);
		assertTrue(is(155, 60, Color.RED));
		cap.unsetStrokeLinecap();
		assertTrue(is(155, 60, Color.WHITE));
		// Line joins: a miter reaches past a bevel at the corner.
		GElement join = new GPath("M 40 100 L 100 160 L 160 100").setStroke(Color.RED, 20).setFillOpacity(0);
		layer.addChild(join);
		assertTrue(is(100, 172, Color.RED));
		join.setStrokeLinejoin(Linejoin.BEVEL);
		assertTrue(is(100, 172, Color.WHITE));
		join.unsetStrokeLinejoin();
		assertTrue(is(100, 172, Color.RED));
	}
	
	@Test
	void testText() throws Exception {
		GText text = new GText("Hello");
		// The box exists only once drawn; before that a 50 ms wait times out.
		assertNull(text.getBoundingBox());
		assertThrows(TimeoutException.class, () -> text.waitForBoundingBox(50));
		layer.addChild(text.setPosition(20, 100));
		Panels.paint(panel);
		Rectangle2D plain = text.waitForBoundingBox(50);
		assertTrue(plain.getWidth() > 40 && plain.getMaxY() <= 110 && plain.getMinX() >= 19, plain.toString());
		assertTrue(Panels.distance(Panels.paint(panel).getRGB(0, 0), Color.WHITE) < 30);
		// Each attribute changes what is drawn.
		assertTrue(width(text.setBold(true)) > plain.getWidth());
		text.setBold(false);
		// 5 letters with 5 added per letter widen the text by well over 15.
		assertTrue(width(text.setLetterSpacing(5)) > plain.getWidth() + 15);
		text.setLetterSpacing(0);
		// Size 60 against the size 30 restored below doubles the width, within 0.2.
		assertEquals(2, width(text.setFontSize(60)) / plain.getWidth(), 0.2);
		text.setFontSize(30);
		assertNotEquals(plain.getWidth(), width(text.setFontFamily("Monospaced")));
		text.setFontFamily("sans-serif");
		assertNotEquals(plain, bounds(text.setItalic(true)));
		text.setItalic(false);
		assertNotEquals(plain, bounds(text.setGlyphRotations(List.of(90f, 90f, 90f, 90f, 90f))));
		text.setGlyphRotations(List.of(0f));
		// A middle anchor puts the left edge half a width left of x = 20, within 2.
		assertEquals(20 - width(text) / 2, bounds(text.setAlignment(GText.TextAnchor.MIDDLE)).getMinX(), 2);
		assertEquals("Hello", text.getText());
	}
	
	double width(GText text) {
		return bounds(text).getWidth();
	}
	
	/**
	 * Paints first, because the box is measured when the text is drawn.
	 */
	Rectangle2D bounds(GText text) {
		Panels.paint(panel);
		return text.getBoundingBox();
	}
	
	@Test
	void testTextBlock() throws Exception {
		GTextBlock block = new GTextBlock(20, 5, 100);
		// A realignment asked for before the block is on a panel runs once it is added, even if the
		// panel was set to none in between.
		GText first = new GText("first ");
		block.appendText(first);
		GText second = new GText("second");
		block.appendText(second);
		GText third = new GText("\nthird");
		block.appendText(third);
		block.realignTextLater();
		block.setRootSAGPanel(null);
		layer.addChild(block);
		// The painter thread keeps drawing, which is what runs the pending realignment; it is
		// interrupted in the finally block.
		Thread painter = Panels.painter(panel);
		try {
			assertTrue(Panels.await(() -> third.getPositionY() == 60));
			// "second" crosses the maximum width and wraps; a leading newline always does.
			assertEquals(0, first.getPositionX());
			assertEquals(20, first.getPositionY());
			assertEquals(0, second.getPositionX());
			assertEquals(40, second.getPositionY());
			assertEquals(0, third.getPositionX());
			assertEquals(60, third.getPositionY());
			assertEquals(2, block.getNumLines());
			assertEquals("first second\nthird", block.getFullText());
			block.setMaxLineWidth(1000);
			assertTrue(block.realignText());
			assertEquals(1, block.getNumLines());
			// At width 1000 nothing wraps, so "second" follows "first " after the 5 gap.
			assertEquals(first.getBoundingBox().getWidth() + 5, second.getPositionX(), 0.01);
			
			// A background box behind its text, padded, realigned with it.
			GTextBackgroundRect box = block.setBackgroundRect(second, Color.BLUE, 1f);
			box.setPadding(4, 6).setCornerRadius(2, 2);
			assertTrue(block.realignText());
			// The box must come before its text in rendering order, so it is drawn behind it.
			assertTrue(block.indexOfChild(box) < block.indexOfChild(second));
			Rectangle2D bb = second.getBoundingBox();
			assertEquals(bb.getWidth(), box.getBaseWidth(), 0.01);
			// Probes 4 pixels left of the text, inside the padding, with a looser tolerance of 60.
			assertTrue(Panels.distance(Panels.paint(panel).getRGB((int) (bb.getMinX() - 4), (int) bb.getCenterY()), Color.BLUE) < 60);
			// Removing the text removes its box.
			block.removeChild(second);
			assertNull(block.getBackgroundRect(second));
			// The box is gone from the children, so the lookup throws.
			assertThrows(sag.ChildNotFoundException.class, () -> block.indexOfChild(box));
			assertEquals("first \nthird", block.getFullText());
			// Realignments asked for while the render thread realigns never lock each other out.
			Thread painter2 = Panels.painter(panel);
			// 3 seconds of requests; the 20 second cap turns a deadlock into a failure.
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
				for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;)
					block.realignTextLater();
			});
			painter2.interrupt();
		} finally {
			painter.interrupt();
		}
	}
}
