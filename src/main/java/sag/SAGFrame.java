package sag;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

/**
 * A convenience JFrame holding a SAGPanel with SAG-specific functionality.
 */
public class SAGFrame extends JFrame {
	private static final long serialVersionUID = 0L;
	
	/**
	 * Guards repaintNeeded and every frametime counter; paint, the timer thread and the getters
	 * all use it. repaintNeeded is also volatile, since the panel's callback sets it without the
	 * lock.
	 */
	private final Object paintsync = new Object();
	protected volatile boolean repaintNeeded = true;
	
	public final long fpslimit;
	private long maxframetime;
	private long lastframetime;
	private long numframesdrawn;
	private long sumframetimes;
	
	private SAGPanel panel = null;
	
	public SAGFrame(String title) {
		this(title, 30);
	}
	
	public SAGFrame(String title, int fpslimit) {
		this(title, fpslimit, 1280, 720);
	}
	
	public SAGFrame(String title, int fpslimit, int prefwidth, int prefheight) {
		super();
		this.fpslimit = fpslimit;
		setPreferredSize(new Dimension(prefwidth, prefheight));
		setSize(new Dimension(prefwidth, prefheight));
		setTitle(title);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		// Rescales the layers before repainting so the new size is drawn with matching transforms.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (panel != null) panel.notifySizeChange();
				repaint();
			}
		});
		
		resetFrametimeData();
		startRepaintScheduler();
		requestRepaint();
	}
	
	/**
	 * Sets the panel to be used by this Frame.
	 * To add content to a SAGFrame, manipulate its SAGPanel.
	 * 
	 * @param panel The SAGPanel.
	 * @return The added SAGPanel.
	 */
	public SAGPanel setSAGPanel(SAGPanel panel) {
		super.getContentPane().removeAll();
		revalidate();
		
		this.panel = panel;
		
		// Panel updates only raise the flag; the timer turns it into at most one repaint per
		// period. The flag is set without paintsync: the callback runs under the panel's queue
		// lock, which a paint takes while it holds paintsync.
		panel.setUpdateCallback(new Runnable() {
			public void run() {
				repaintNeeded = true;
			}
		});
		super.add(panel);
		super.pack();
		super.repaint();
		
		panel.notifySizeChange();
		requestRepaint();
		
		return panel;
	}
	
	/**
	 * Returns the SAGPanel of this Frame.
	 * 
	 * @return The SAGPanel manipulated by this Frame.
	 */
	public SAGPanel getSAGPanel() {
		return panel;
	}
	
	/**
	 * Paints the components of this Frame.
	 */
	public void paint(Graphics g) {
		synchronized (paintsync) {
			long t1 = System.currentTimeMillis();
			super.paint(g);
			long t2 = System.currentTimeMillis();
			// Millisecond resolution: a frame faster than 1 ms is recorded as 0.
			long frametime = t2 - t1;
			lastframetime = frametime;
			if (frametime > maxframetime) maxframetime = frametime;
			numframesdrawn++;
			sumframetimes += frametime;
		}
	}
	
	/**
	 * Resets the Frame's recorded frametime data.
	 */
	public void resetFrametimeData() {
		synchronized (paintsync) {
			maxframetime = 0;
			numframesdrawn = 0;
			sumframetimes = 0;
			lastframetime = 0;
		}
	}
	
	/**
	 * Calculates the mean frametime.
	 * 
	 * @return The mean frametime.
	 */
	public long calcMeanFrametime() {
		synchronized (paintsync) {
			// Returns -1 before any frame is drawn instead of dividing by zero; the mean is
			// truncated to whole ms.
			if (numframesdrawn <= 0) return -1;
			return sumframetimes/numframesdrawn;
		}
	}
	
	/**
	 * Returns the maximum frametime (ms) recorded in this Frame.
	 * 
	 * @return The maximum frametime recorded.
	 */
	public long getMaxFrametime() {
		synchronized (paintsync) {
			return maxframetime;
		}
	}
	
	/**
	 * Returns the most recently recorded frametime of this Frame.
	 * 
	 * @return The most recently recorded frametime.
	 */
	public long getLastFrametime() {
		synchronized (paintsync) {
			return lastframetime;
		}
	}
	
	/**
	 * Returns the number of frames drawn since the recorded frametime data
	 * was last cleared.
	 * 
	 * @return The number of frames drawn.
	 */
	public long getNumFramesDrawn() {
		synchronized (paintsync) {
			return numframesdrawn;
		}
	}
	
	/**
	 * Starts the thread that maintains the predefined FPS of this Frame.
	 */
	protected void startRepaintScheduler() {
		// Integer division: fpslimit 30 gives 33 ms, so about 30.3 repaints per second at most.
		// fpslimit 0 divides by zero, and above 1000 the period is 0, which scheduleAtFixedRate
		// rejects.
		long period = 1000/fpslimit;
		new Timer().scheduleAtFixedRate(new TimerTask() {
			public void run() {
				boolean repaintNow = false;
				// Check and clear under one lock so a request arriving in between is kept for the
				// next tick. repaint() runs outside the lock.
				synchronized (paintsync) {
					if (repaintNeeded) {
						repaintNow = true;
						repaintNeeded = false;
					}
				}
				if (repaintNow) {
					repaint();
				}
			}
		}, 0, period);
	}
	
	/**
	 * Request the Frame to repaint data.
	 */
	public void requestRepaint() {
		synchronized (paintsync) {
			repaintNeeded = true;
		}
	}
	
	/**
	 * Enables OpenGL hardware acceleration for faster render speeds.
	 * 
	 * @param silent If true, will not print when hardware acceleration
	 * 		fails to initialize.
	 */
	public static void enableHardwareAcceleration(boolean silent) {
		// "True" makes Java2D print whether OpenGL initialized and "true" stays quiet. It only
		// takes effect if set before Java2D starts.
		String value = silent ? "true" : "True";
		System.setProperty("sun.java2d.opengl", value);
	}
}
