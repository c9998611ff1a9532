package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import sag.elements.GElement;
import sag.elements.GGroup;
import sag.elements.GText;
import sag.elements.GTextBlock;

/**
 * Runs sag.test.Test as a user starts it and uses it through its panel.
 */
class TestProgramTest {
	
	SAGPanel panel;
	/**
	 * Scale from the 1600 by 900 view to the panel: the smaller of the two ratios, so the whole
	 * view fits.
	 */
	float s;
	
	/**
	 * Maps a view x, measured from the centre, to a panel pixel: an 800 by 450 panel gives s =
	 * 0.5, so cx(300) = 400 + 150 = 550.
	 */
	int cx(float vx) { return Math.round(panel.getWidth()/2f + s*vx); }
	int cy(float vy) { return Math.round(panel.getHeight()/2f + s*vy); }
	GGroup layer(int i) throws Exception { return (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(i)).getChildByRenderingIndex(0); }
	
	/**
	 * Keeps only the "Clicked:" lines, so other output cannot break the comparison; the list
	 * prints as "[...]".
	 */
	static String clicks(ByteArrayOutputStream out) {
		return out.toString().lines().filter(l -> l.startsWith("Clicked:")).toList().toString();
	}
	
	@Test
	void testProgram() throws Exception {
		ByteArrayOutputStream out = Panels.captureOut();
		sag.test.Test.main(new String[0]);
		panel = Panels.frame("Test").getSAGPanel();
		s = Math.min(panel.getWidth()/1600f, panel.getHeight()/900f);
		
		// A cyan quarter circle in each corner: a click inside it, beside the small blue corner
		// circle above it, prints its radius.
		int w = panel.getWidth()-1, h = panel.getHeight()-1, d = Math.round(30*s);
		// w and h are the last pixel indices; d steps 30 view units inward from each edge.
		int[][] corners = {{d, d}, {w-d, d}, {d, h-d}, {w-d, h-d}};
		for (int[] c : corners) {
			// Cleared before each click, so each corner is judged on its own output.
			out.reset();
			Panels.click(panel, c[0], c[1], MouseEvent.BUTTON1);
			assertEquals("[Clicked: 50.0]", clicks(out));
		}
		// Of the nested circles only the topmost takes the click.
		out.reset();
		Panels.click(panel, cx(300), cy(300), MouseEvent.BUTTON1);
		assertEquals("[Clicked: 10.0]", clicks(out));
		
		// The big centre circle turns yellow under the pointer and magenta while pressed.
		int px = cx(-300), py = cy(250);
		// Moving away first gives the colour without hover as the baseline.
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, cx(700), cy(0), 0);
		Color before = new Color(Panels.paint(panel).getRGB(px, py));
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, px, py, 0);
		Color hover = new Color(Panels.paint(panel).getRGB(px, py));
		assertTrue(hover.getRed() > before.getRed() + 60, hover + " after " + before);
		GGroup balls = layer(4);
		Panels.mouse(panel, MouseEvent.MOUSE_PRESSED, px, py, MouseEvent.BUTTON1);
		Color pressed = new Color(Panels.paint(panel).getRGB(px, py));
		assertTrue(pressed.getGreen() < hover.getGreen() - 60, pressed + " after " + hover);
		// ... and spawns balls while pressed.
		assertTrue(Panels.await(() -> balls.getNumChildren() > 5));
		Panels.mouse(panel, MouseEvent.MOUSE_RELEASED, px, py, MouseEvent.BUTTON1);
		
		// A ball jumps away from the pointer.
		Panels.paint(panel);
		GElement ball = balls.getChildByRenderingIndex(balls.getNumChildren()-1);
		float bx = ball.getPositionX(), by = ball.getPositionY();
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, cx(bx), cy(by), 0);
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, cx(bx)+1, cy(by), 0);
		// Both coordinates go into one string, so any change passes and a failure shows both.
		assertNotEquals(bx + "," + by, ball.getPositionX() + "," + ball.getPositionY());
		
		// The rectangles, ellipse and line spin.
		GGroup testlayer = layer(5);
		GElement rect = testlayer.getChildByRenderingIndex(11);
		float r = rect.getRotation();
		// r is taken before the wait; the rotation must grow past it.
		assertTrue(Panels.await(() -> rect.getRotation() > r));
		assertEquals("SAG Test", ((GText) testlayer.getChildByRenderingIndex(18)).getText());
		
		// The wheel over a font name moves it later in the text block.
		GTextBlock textblock = (GTextBlock) layer(6).getChildByRenderingIndex(1);
		GText first = (GText) textblock.getChildByRenderingIndex(0);
		Rectangle2D bb = first.getBoundingBox();
		// The box is scaled by s alone, with no centre offset, to give panel pixels.
		Point glyph = Panels.glyphPoint(panel, new Rectangle2D.Double(s*bb.getX(), s*bb.getY(), s*bb.getWidth(), s*bb.getHeight()));
		Panels.mouse(panel, MouseEvent.MOUSE_WHEEL, glyph.x, glyph.y, 1);
		assertTrue(textblock.indexOfChild(first) > 0);
		
		// The wheel over the magenta background changes the line width.
		float width = textblock.getMaxLineWidth();
		// (100, 880) in view units, scaled the same way, with no centre offset.
		Panels.mouse(panel, MouseEvent.MOUSE_WHEEL, Math.round(s*100), Math.round(s*880), 1);
		// One wheel step adds exactly 1 to the maximum width.
		assertEquals(width + 1, textblock.getMaxLineWidth());
	}
}
