package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import sag.elements.GGroup;
import sag.elements.GText;

/**
 * Runs sag.test.DisplayTest as a user starts it and uses it through its panel.
 */
class DisplayTestProgramTest {
	
	@Test
	void testProgram() throws Exception {
		sag.test.DisplayTest.main(new String[0]);
		SAGPanel panel = Panels.frame("SAG setDisplay Test").getSAGPanel();
		// The program's viewport is 1600 by 900, fitted to the panel; an 800 by 600 panel gives
		// min(0.5, 0.667) = 0.5.
		float s = Math.min(panel.getWidth()/1600f, panel.getHeight()/900f);
		int cx = panel.getWidth()/2, cy = panel.getHeight()/2;
		// These rendering indices follow the order in which DisplayTest adds its layers and
		// elements; reordering them there breaks these casts.
		GGroup balls = (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(4)).getChildByRenderingIndex(0);
		GGroup testlayer = (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(5)).getChildByRenderingIndex(0);
		GText displaytext = (GText) testlayer.getChildByRenderingIndex(17);
		// 40 viewport units below the centre, scaled to panel pixels.
		int px = cx, py = cy + Math.round(40*s);
		assertTrue(Panels.distance(Panels.paint(panel).getRGB(px, py), Color.GREEN) < 30);
		
		// A middle click on the centre circle hides it.
		Panels.click(panel, px, py, MouseEvent.BUTTON2);
		assertEquals("Display: visible=false handleMouse=true", displaytext.getText());
		assertTrue(Panels.distance(Panels.paint(panel).getRGB(px, py), Color.GREEN) > 100);
		// A right click stops its mouse handling: the next middle click reaches nothing.
		Panels.click(panel, px, py, MouseEvent.BUTTON3);
		assertEquals("Display: visible=false handleMouse=false", displaytext.getText());
		Panels.click(panel, px, py, MouseEvent.BUTTON2);
		assertEquals("Display: visible=false handleMouse=false", displaytext.getText());
		
		// Moving over the display text restores both.
		Rectangle2D bb = displaytext.getBoundingBox();
		// The bounding box is in layer units about the panel centre, so it is scaled by s and
		// shifted by (cx, cy).
		Point glyph = Panels.glyphPoint(panel, new Rectangle2D.Double(cx+s*bb.getX(), cy+s*bb.getY(), s*bb.getWidth(), s*bb.getHeight()));
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, glyph.x, glyph.y, 0);
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, glyph.x, glyph.y, 0);
		assertTrue(Panels.distance(Panels.paint(panel).getRGB(px, py), Color.GREEN) < 30);
		Panels.click(panel, px, py, MouseEvent.BUTTON2);
		assertEquals("Display: visible=false handleMouse=true", displaytext.getText());
		
		// The wheel spawns a burst of balls; the frame time and memory lines update.
		Panels.mouse(panel, MouseEvent.MOUSE_WHEEL, px, py, 1);
		// Balls and statistics appear over later frames, so these are awaited rather than checked
		// at once.
		assertTrue(Panels.await(() -> balls.getNumChildren() > 100));
		assertTrue(Panels.await(() -> StressTestProgramTest.texts(testlayer).contains("Frametime: max: ")));
		assertTrue(StressTestProgramTest.texts(testlayer).contains("Memory: free: "));
	}
}
