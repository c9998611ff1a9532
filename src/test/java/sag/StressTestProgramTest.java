package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import sag.elements.GElement;
import sag.elements.GGroup;
import sag.elements.GText;

/**
 * Runs sag.test.StressTest as a user starts it and uses it through its panel.
 */
class StressTestProgramTest {
	
	@Test
	void testProgram() throws Exception {
		Panels.captureOut();
		sag.test.StressTest.main(new String[0]);
		SAGFrame frame = Panels.frame("SAG StressTest");
		SAGPanel panel = frame.getSAGPanel();
		// Each layer is a group whose first child holds its content: the balls are under rendering
		// index 4, the text lines under index 5.
		GGroup balls = (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(4)).getChildByRenderingIndex(0);
		GGroup testlayer = (GGroup) ((GGroup) panel.root.getChildByRenderingIndex(5)).getChildByRenderingIndex(0);
		
		// Holding the button on the centre circle spawns balls, and the ball count follows.
		int cx = panel.getWidth()/2, cy = panel.getHeight()/2;
		Panels.mouse(panel, MouseEvent.MOUSE_PRESSED, cx, cy, MouseEvent.BUTTON1);
		// Spawning takes frames, so the count is awaited rather than read at once.
		assertTrue(Panels.await(() -> balls.getNumChildren() > 20));
		Panels.mouse(panel, MouseEvent.MOUSE_RELEASED, cx, cy, MouseEvent.BUTTON1);
		// The spawner may still add a ball after the release, so the count is read as it settles.
		assertTrue(Panels.await(() -> texts(testlayer).contains("Balls: " + balls.getNumChildren())), texts(testlayer));
		// The frame time and memory lines update while frames are drawn.
		assertTrue(Panels.await(() -> frame.getNumFramesDrawn() > 2));
		// This line appears only after drawn frames have been timed, so it is awaited too.
		assertTrue(Panels.await(() -> texts(testlayer).contains("Frametime: max: ")), texts(testlayer));
		assertTrue(texts(testlayer).contains("Memory: free: "), texts(testlayer));
	}
	
	/**
	 * Joins the text of every GText child, one per line, so a check can look for a line's start;
	 * other children are skipped.
	 */
	static String texts(GGroup group) {
		String res = "";
		for (GElement e : group)
			if (e instanceof GText)
				res += ((GText) e).getText() + "\n";
		return res;
	}
}
