package sag;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.SwingUtilities;

import com.kitfox.svg.SVGElement;
import com.kitfox.svg.Text;

/**
 * Test helpers: paint a panel into an image, send it mouse events, find a program's frame.
 */
public final class Panels {
	private Panels() {}
	
	/** Paints the panel twice on white (the first paint runs the queued changes) and returns the image. */
	public static BufferedImage paint(SAGPanel p) {
		// TYPE_INT_RGB has no alpha, so getRGB compares only colour.
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 2; i++) {
			// Each pass gets a fresh Graphics and a white fill, so nothing from the first pass
			// shows through.
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			p.paint(g);
			g.dispose();
		}
		return img;
	}
	
	/** Starts a daemon thread that keeps painting the panel, as a frame would; interrupt it to stop. */
	public static Thread painter(SAGPanel p) {
		Thread t = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				paint(p);
				// An interrupt during sleep throws and clears the flag, so the return ends the
				// thread.
				try { Thread.sleep(5); } catch (InterruptedException e) { return; }
			}
		});
		// A daemon thread does not keep the JVM alive if nobody interrupts it.
		t.setDaemon(true);
		t.start();
		return t;
	}
	
	/** Sends a mouse event of the given id (a wheel event if MOUSE_WHEEL, then button is the rotation) on the event thread. */
	public static void mouse(SAGPanel p, int id, int x, int y, int button) throws Exception {
		long now = System.currentTimeMillis();
		MouseEvent e = id == MouseEvent.MOUSE_WHEEL
				? new MouseWheelEvent(p, id, now, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, button)
				: new MouseEvent(p, id, now, 0, x, y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, button);
		// invokeAndWait returns only after the panel has handled the event; it must not be called
		// on the event thread.
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(e));
	}
	
	public static void click(SAGPanel p, int x, int y, int button) throws Exception {
		// Pressed, released, clicked: the order AWT delivers for a real click.
		mouse(p, MouseEvent.MOUSE_PRESSED, x, y, button);
		mouse(p, MouseEvent.MOUSE_RELEASED, x, y, button);
		mouse(p, MouseEvent.MOUSE_CLICKED, x, y, button);
	}
	
	/** A point in the given panel area where the pick finds a text glyph (the pick follows the glyph outlines). */
	public static Point glyphPoint(SAGPanel p, Rectangle2D area) throws Exception {
		// Painting first builds the diagram the pick below searches.
		paint(p);
		// Starting at zero keeps negative panel coordinates out of the pick.
		for (int x = (int) Math.max(0, area.getMinX()); x < area.getMaxX(); x++)
			for (int y = (int) Math.max(0, area.getMinY()); y < area.getMaxY(); y++)
				for (List<SVGElement> path : p.diagram.pick(new Point2D.Float(x, y), null))
					if (path.get(path.size()-1) instanceof Text)
						return new Point(x, y);
		throw new AssertionError("No glyph in " + area);
	}
	
	/** Colour distance, summed over the three channels. */
	public static int distance(int rgb, Color c) {
		Color a = new Color(rgb);
		return Math.abs(a.getRed()-c.getRed()) + Math.abs(a.getGreen()-c.getGreen()) + Math.abs(a.getBlue()-c.getBlue());
	}
	
	/**
	 * Finds the visible SAGFrame with the given title, as a program's main left it, and moves the
	 * real pointer off it, so that only the test's events reach the panel.
	 */
	public static SAGFrame frame(String title) throws Exception {
		java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Robot needs a real display; parking the pointer in the corner keeps real moves off the
		// panel.
		new java.awt.Robot().mouseMove(screen.width-1, screen.height-1);
		for (Frame f : Frame.getFrames())
			if (f instanceof SAGFrame && f.isVisible() && title.equals(f.getTitle()))
				return (SAGFrame) f;
		throw new AssertionError("No frame " + title);
	}
	
	/** Collects what a program prints, while it runs and after. */
	public static ByteArrayOutputStream captureOut() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush puts each println in the buffer at once. System.out is not restored
		// afterwards.
		System.setOut(new PrintStream(out, true));
		return out;
	}
	
	/** Starts a program with no argument in a JVM of its own, checks that it exits with 1, and returns what it printed. */
	public static String runWithoutArguments(Class<?> program) throws Exception {
		// The child runs the same java and class path as the test JVM.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), program.getName()).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot block the child.
		String out = new String(p.getInputStream().readAllBytes());
		org.junit.jupiter.api.Assertions.assertEquals(1, p.waitFor(), out);
		return out;
	}
	
	/** Waits until the condition holds, at most ten seconds. */
	public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 1000 tries of 10 ms make ten seconds; the condition is checked once more on return.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		return condition.getAsBoolean();
	}
}
