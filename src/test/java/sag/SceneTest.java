/*
 * Builds panels with a 1600 by 900 viewport and checks them by painting them into images or by
 * sending them mouse events. testLayerPositions checks where each LayerPosition puts its origin
 * and how the viewport scales. testDispatch records the listener calls of three stacked circles to
 * pin down pick order, the handled flag and enter/exit tracking. testGroupRules checks rendering
 * order, parent rules and the exceptions that bad indices raise. Each test paints once before
 * sending events, so that queued changes have run.
 */
package sag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import sag.elements.GElement;
import sag.elements.GGroup;
import sag.elements.shapes.GCircle;
import sag.elements.shapes.GRect;
import sag.events.MouseButtonEvent;
import sag.events.MouseEventAdapter;
import sag.events.MouseMotionEvent;

/**
 * The panel's layers, mouse dispatch and the group rules they rest on.
 */
class SceneTest {
	
	static SAGPanel panel(int w, int h) {
		SAGPanel p = new SAGPanel(1600, 900);
		p.setSize(w, h);
		// The resize takes effect only through notifySizeChange, which returns the new scale.
		p.notifySizeChange();
		return p;
	}
	
	@Test
	void testLayerPositions() throws Exception {
		SAGPanel p = panel(800, 600);
		for (LayerPosition pos : LayerPosition.values())
			p.addLayer(pos).addChild(new GCircle(10).setFill(Color.RED));
		// At every size, each origin lies at its fractions of the panel, the viewport scaled to fit.
		for (int[] size : new int[][] {{800, 600}, {1000, 300}}) {
			p.setSize(size[0], size[1]);
			float scale = p.notifySizeChange();
			assertEquals(Math.min(size[0]/1600f, size[1]/900f), scale);
			BufferedImage img = Panels.paint(p);
			for (LayerPosition pos : LayerPosition.values()) {
				// A ratio of 1 would land one pixel past the image, so the point is clamped to the
				// last column or row.
				int x = Math.min(size[0]-1, Math.round(pos.xratio*size[0])), y = Math.min(size[1]-1, Math.round(pos.yratio*size[1]));
				assertTrue(Panels.distance(img.getRGB(x, y), Color.RED) < 30, pos + " at " + x + "," + y);
				// At 800 by 600 the scale is min(0.5, 0.667) = 0.5, so the radius 10 circle is 5
				// pixels wide and 8 pixels out is white. At 1000 by 300 the scale is 0.333, which
				// gives 3 + 3 = 6.
				int off = Math.round(10*scale) + 3;
				// Stepping inward from a right-edge origin keeps the probe inside the image.
				int ox = pos.xratio < 1 ? x + off : x - off;
				assertTrue(Panels.distance(img.getRGB(ox, y), Color.WHITE) < 30, pos + " too big");
			}
		}
		// A stretched layer fills the panel without keeping the aspect ratio.
		SAGPanel q = panel(400, 400);
		// With the aspect ratio kept, the 400 by 400 panel would scale by 0.25 and show only 400
		// by 225, so the blue bottom corners prove the stretch.
		q.addStrechedLayer().addChild(new GRect(0, 0, 1600, 900, false).setFill(Color.BLUE));
		BufferedImage img = Panels.paint(q);
		for (int[] c : new int[][] {{1, 1}, {398, 1}, {1, 398}, {398, 398}})
			assertTrue(Panels.distance(img.getRGB(c[0], c[1]), Color.BLUE) < 30);
	}
	
	@Test
	void testDispatch() throws Exception {
		SAGPanel p = panel(1600, 900);
		GGroup g = p.addLayer(LayerPosition.TOP_LEFT);
		List<String> seen = new ArrayList<>();
		class Recorder extends MouseEventAdapter {
			final String name; final boolean handles;
			Recorder(String name, boolean handles) { this.name = name; this.handles = handles; }
			public void mouseClicked(MouseButtonEvent e, GElement self) { seen.add(name + " clicked"); e.setHandled(handles); }
			public void mouseEntered(MouseMotionEvent e, GElement self) { seen.add(name + " entered"); }
			public void mouseExited(MouseMotionEvent e, GElement self) { seen.add(name + " exited"); }
			public void mouseMoved(MouseMotionEvent e, GElement self) { seen.add(name + " moved"); }
		}
		// All three circles share the centre (100, 100) with radii 50, 30 and 20, and only the top
		// one marks clicks as handled.
		g.addChild(new GCircle(50).setPosition(100, 100).setMouseEventListener(new Recorder("bottom", false)));
		g.addChild(new GCircle(30).setPosition(100, 100).setMouseEventListener(new Recorder("middle", false)));
		GElement top = new GCircle(20).setPosition(100, 100).setMouseEventListener(new Recorder("top", true));
		g.addChild(top);
		Panels.paint(p);
		
		// Topmost first; a handled event goes no further.
		Panels.mouse(p, MouseEvent.MOUSE_CLICKED, 100, 100, MouseEvent.BUTTON1);
		assertEquals(List.of("top clicked"), seen);
		seen.clear();
		// 25 from the centre lies inside the middle and bottom circles but outside the top one.
		Panels.mouse(p, MouseEvent.MOUSE_CLICKED, 100, 125, MouseEvent.BUTTON1);
		assertEquals(List.of("middle clicked", "bottom clicked"), seen);
		// Enter, move and exit follow from the previous pick.
		seen.clear();
		// The clicks left middle and bottom picked; at distance 40 only bottom remains, so middle
		// exits.
		Panels.mouse(p, MouseEvent.MOUSE_MOVED, 100, 140, 0);
		Panels.mouse(p, MouseEvent.MOUSE_MOVED, 100, 100, 0);
		Panels.mouse(p, MouseEvent.MOUSE_MOVED, 100, 101, 0);
		// The point 400, 400 lies outside all circles, so each of them gets an exit, topmost
		// first.
		Panels.mouse(p, MouseEvent.MOUSE_MOVED, 400, 400, 0);
		assertEquals(List.of("middle exited", "bottom moved", "top entered", "middle entered", "bottom moved",
				"top moved", "middle moved", "bottom moved", "top exited", "middle exited", "bottom exited"), seen);
		// Without mouse handling the listener hears nothing.
		seen.clear();
		// The circle stays visible but stops handling the mouse, so the click goes on to the
		// circles beneath it.
		top.setDisplay(true, false);
		Panels.mouse(p, MouseEvent.MOUSE_CLICKED, 100, 100, MouseEvent.BUTTON1);
		assertEquals(List.of("middle clicked", "bottom clicked"), seen);
	}
	
	@Test
	void testGroupRules() throws Exception {
		SAGPanel p = panel(200, 200);
		GGroup g = p.addLayer(LayerPosition.TOP_LEFT);
		GElement red = new GRect(0, 0, 100, 100, false).setFill(Color.RED);
		GElement blue = new GRect(0, 0, 100, 100, false).setFill(Color.BLUE);
		GElement green = new GRect(0, 0, 100, 100, false).setFill(Color.GREEN);
		g.addChild(red);
		g.addChild(blue);
		g.addChild(green);
		// The child added last is drawn on top; the rendering index moves it.
		assertTrue(Panels.distance(Panels.paint(p).getRGB(5, 5), Color.GREEN) < 30);
		g.renderChildLast(red);
		assertTrue(Panels.distance(Panels.paint(p).getRGB(5, 5), Color.RED) < 30);
		// Order is now green, red, blue, and index 2 is the last drawn.
		g.setChildRenderingIndex(blue, 2);
		assertTrue(Panels.distance(Panels.paint(p).getRGB(5, 5), Color.BLUE) < 30);
		assertEquals(List.of(green, red, blue), iterate(g));
		g.renderChildFirst(blue);
		// The first argument is placed right after the second: blue, green, red becomes blue, red,
		// green.
		g.renderChildAfter(green, red);
		assertEquals(List.of(blue, red, green), iterate(g));
		assertTrue(Panels.distance(Panels.paint(p).getRGB(5, 5), Color.GREEN) < 30);
		
		// An element has one parent; a removed one can move.
		GGroup other = new GGroup();
		assertThrows(MultipleParentsException.class, () -> other.addChild(red));
		g.removeChild(red);
		assertThrows(ChildNotFoundException.class, () -> g.indexOfChild(red));
		// After the removal only indices 0 and 1 exist, yet a bad index here raises
		// ChildNotFoundException, while setChildRenderingIndex raises IndexOutOfBoundsException.
		assertThrows(ChildNotFoundException.class, () -> g.getChildByRenderingIndex(2));
		assertThrows(ChildNotFoundException.class, () -> g.swapChildren(red, blue));
		assertThrows(IndexOutOfBoundsException.class, () -> g.setChildRenderingIndex(blue, 2));
		other.addChild(red);
		assertEquals(other, red.getParent());
		// The other group is not on the panel, so green stays on top.
		assertTrue(Panels.distance(Panels.paint(p).getRGB(5, 5), Color.GREEN) < 30);
		// A child added and swapped before a paint runs its queued insert is drawn in the listed order.
		GElement yellow = new GRect(0, 0, 100, 100, false).setFill(Color.YELLOW);
		g.addChild(yellow);
		g.swapChildren(yellow, blue);
		// yellow was appended after blue and green, and the swap puts it first and blue last.
		assertEquals(List.of(yellow, green, blue), iterate(g));
		assertTrue(Panels.distance(Panels.paint(p).getRGB(5, 5), Color.BLUE) < 30);
	}
	
	/**
	 * Collects the children in rendering order, from the first drawn to the last.
	 */
	static List<GElement> iterate(GGroup g) {
		List<GElement> res = new ArrayList<>();
		g.forEach(res::add);
		return res;
	}
}
