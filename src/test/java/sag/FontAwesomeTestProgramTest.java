package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sag.elements.GElement;
import sag.elements.GFontAwesome;
import sag.elements.GGroup;
import sag.test.FontAwesomeTest;

/**
 * Runs sag.test.FontAwesomeTest in each mode as a user starts it and uses it through its panel.
 */
class FontAwesomeTestProgramTest {
	
	SAGFrame frame;
	SAGPanel panel;
	float s;
	
	GGroup start(String mode) throws Exception {
		FontAwesomeTest.main(new String[] {mode});
		frame = Panels.frame("SAG Font Awesome Icon Test");
		panel = frame.getSAGPanel();
		// The viewport is 3050 by 1715, fitted to the panel.
		s = Math.min(panel.getWidth()/3050f, panel.getHeight()/1715f);
		return (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(0)).getChildByRenderingIndex(0);
	}
	
	@AfterEach
	void close() {
		if (frame != null) frame.dispose();
	}
	
	@Test
	void testGrid() throws Exception {
		ByteArrayOutputStream out = Panels.captureOut();
		GGroup icons = start("grid");
		// Every free icon in every free style, in rows of 61.
		assertEquals(2045, icons.getNumChildren());
		assertTrue(out.toString().contains("Number of font awesome icons: 2045"));
		// Index 62 is 61 + 1: the second column of the second row.
		GElement second = icons.getChildByRenderingIndex(62);
		assertEquals(75f, second.getPositionX());
		assertEquals(75f, second.getPositionY());
		
		// Under the pointer an icon grows four times and comes to the front.
		GElement square = null;
		for (GElement e : icons)
			if (e.toString().equals("fa-solid-square")) square = e;
		int x = Math.round(s*square.getPositionX()), y = Math.round(s*square.getPositionY());
		Panels.paint(panel);
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, x, y, 0);
		assertEquals(4f, square.getScaleX());
		// 2044 is the last index of 2045, so it is drawn on top.
		assertEquals(2044, icons.indexOfChild(square));
		// A click prints it and swaps it for a random icon.
		Panels.click(panel, x, y, MouseEvent.BUTTON1);
		assertTrue(out.toString().contains("Mouse clicked: fa-solid-square"), out.toString());
		assertTrue(out.toString().contains("Selected random icon: "));
		// It shrinks back when the pointer leaves.
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, panel.getWidth()-1, panel.getHeight()-1, 0);
		assertEquals(1f, square.getScaleX());
	}
	
	@Test
	void testRandom() throws Exception {
		GGroup icons = start("random");
		assertEquals(2045, icons.getNumChildren());
		// Each icon jumps elsewhere when the pointer reaches it.
		GElement top = null;
		for (GElement e : icons)
			if (e.toString().equals("fa-solid-square")) top = e;
		float x = top.getPositionX(), y = top.getPositionY();
		Panels.paint(panel);
		Panels.mouse(panel, MouseEvent.MOUSE_MOVED, Math.round(s*x), Math.round(s*y), 0);
		// Comparing the joined text fails only if both coordinates are unchanged.
		assertNotEquals(x + "," + y, top.getPositionX() + "," + top.getPositionY());
	}
	
	@Test
	void testUsage() throws Exception {
		String out = Panels.runWithoutArguments(FontAwesomeTest.class);
		assertTrue(out.contains("Usage: java ... <grid|random>"), out);
	}
}
