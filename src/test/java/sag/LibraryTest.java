/*
 * Checks the library's build information and the parsing of local variable files, then runs a real
 * SAGFrame to see that panel changes become repaints counted against its frames-per-second limit.
 */
package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import sag.elements.GElement;
import sag.elements.shapes.GCircle;

/**
 * SAGInfo and SAGFrame, as a program that uses the library calls them.
 */
class LibraryTest {
	
	@Test
	void testInfo() throws Exception {
		SAGInfo info = new SAGInfo();
		// Both come from the sag.txt that the build writes.
		assertTrue(info.getVersion().matches("\\d+\\.\\d+.*"), info.getVersion());
		Date built = info.getBuildDate();
		assertNotNull(built);
		// The build date must lie within the last day, 86,400,000 ms, which holds only for a fresh
		// build.
		assertTrue(built.getTime() <= System.currentTimeMillis() && built.getTime() > System.currentTimeMillis() - 86_400_000L, built.toString());
		assertFalse(info.isRelease());
		assertTrue(info.getAttribution().get(0).contains("SAG"));
		assertTrue(info.getHomepage().startsWith("https://"));
		SAGInfo release = new SAGInfo();
		// Putting a version of the form v1.2.3 into the map turns the same info into a release.
		release.map.put("sag.version", "v1.2.3");
		assertTrue(release.isRelease());
	}
	
	@Test
	void testParseLocalVarFile() throws Exception {
		Map<String, String> expected = new HashMap<>();
		expected.put("plain", "again");
		// Only the first '=' splits a line, and spaces around the key and value are kept.
		expected.put("a", "b=c");
		expected.put(" spaced ", " kept as is ");
		HashMap<String, String> map = new HashMap<>();
		new SAGInfo().parseLocalVarFile("/vars.txt", map);
		assertEquals(expected, map);
	}
	
	@Test
	void testFrame() throws Exception {
		SAGFrame frame = new SAGFrame("Frame test", 10, 400, 300);
		// Before any frame is drawn, the mean frame time is -1.
		assertEquals(-1, frame.calcMeanFrametime());
		SAGPanel panel = frame.setSAGPanel(new SAGPanel(400, 300));
		GElement circle = new GCircle(50);
		panel.addLayer(LayerPosition.CENTER).addChild(circle);
		frame.setVisible(true);
		assertTrue(Panels.await(() -> frame.getNumFramesDrawn() > 0));
		assertTrue(frame.calcMeanFrametime() >= 0);
		assertTrue(frame.getMaxFrametime() >= frame.getLastFrametime());
		
		// Panel updates become repaints, no faster than the fps limit.
		frame.resetFrametimeData();
		assertEquals(0, frame.getNumFramesDrawn());
		assertEquals(-1, frame.calcMeanFrametime());
		long end = System.currentTimeMillis() + 1000;
		// About 500 moves in one second against a 10 fps limit should give about ten frames; the
		// range 3 to 13 allows for timing slack.
		while (System.currentTimeMillis() < end) {
			circle.move(0.1f, 0);
			Thread.sleep(2);
		}
		long frames = frame.getNumFramesDrawn();
		assertTrue(frames >= 3 && frames <= 13, "frames: " + frames);
		frame.dispose();
	}
}
