/*
 * Hosts one SVG diagram from a shared universe and attaches a hidden root group to it, under which
 * layers are added; each layer wraps a plain group that is handed back to the caller. Resizes
 * reach the layers through notifySizeChange, which rewrites their transforms. Mouse button, motion
 * and wheel events are hit-tested against the diagram and passed to the root group with the pick
 * result. Work from other threads is deferred to paintComponent: queued runnables run first, then
 * queued element updates, and only then is the diagram drawn.
 */
package sag;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGDisplayPanel;
import com.kitfox.svg.SVGElement;
import com.kitfox.svg.SVGElementException;
import com.kitfox.svg.SVGException;
import com.kitfox.svg.SVGUniverse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.event.MouseInputListener;

import sag.elements.GElement;
import sag.elements.GGroup;
import sag.events.MouseButtonEvent;
import sag.events.MouseButtonEventType;
import sag.events.MouseMotionEvent;

/**
 * A convenience JPanel with SAG-specific functionality.
 */
public class SAGPanel extends SVGDisplayPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Static counter, raised once per constructed panel, used only to give each panel's diagram
	 * its own name.
	 */
	private static int numsagpanels = 0;
	
	static final SVGUniverse universe = SVGCache.getSVGUniverse();
	
	/**
	 * Two queues swap roles on each paint: the selected one takes new runnables while the other is
	 * drained.
	 */
	final LinkedBlockingQueue<Runnable> executeWhileRenderingQueueA =
			new LinkedBlockingQueue<>();
	
	final LinkedBlockingQueue<Runnable> executeWhileRenderingQueueB =
			new LinkedBlockingQueue<>();
	
	boolean isExecuteWhileRenderingQueueASelected = true;
	
	/**
	 * A set, so an element queued several times between paints is updated only once.
	 */
	final Set<GElement> updateWhileRenderingQueue = 
			ConcurrentHashMap.newKeySet();
	
	/**
	 * Starts as a no-op so queueUpdateWhileRendering can always call it; SAGFrame replaces it with
	 * one that raises its repaint flag.
	 */
	Runnable updateCallback = new Runnable() {
		@Override
		public void run() {}
	};
	
	public final int VIEWPORT_WIDTH;
	public final int VIEWPORT_HEIGHT;
	
	/**
	 * The (hidden) root group of the diagram.
	 * Layers are added as children of this group.
	 */
    protected GGroup root;
    
    /**
     * Layers in the root group. 
     */
    protected final Set<Layer> layers = new HashSet<>();
    
    protected SVGDiagram diagram;
    
    /**
     * Last pick list, written by all three mouse handlers; null at first and after the pointer
     * leaves the panel.
     */
    private List<List<SVGElement>> prevPicked = null;
    
    public SAGPanel() {
    	this(1600, 900);
    }
    
    public SAGPanel(int VIEWPORT_WIDTH, int VIEWPORT_HEIGHT) {
    	this.VIEWPORT_WIDTH = VIEWPORT_WIDTH;
    	this.VIEWPORT_HEIGHT = VIEWPORT_HEIGHT;
    	
    	numsagpanels++;
    	// The name includes the counter, giving each panel its own diagram in the shared universe.
    	URI uri = universe.loadSVG(
    			new StringReader(
    					"<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\"></svg>"), 
    			"root"+String.valueOf(numsagpanels));
        diagram = universe.getDiagram(uri);
        
        diagram.setIgnoringClipHeuristic(false);
        
        setDiagram(diagram);
        
        setPreferredSize(new Dimension(VIEWPORT_WIDTH, VIEWPORT_HEIGHT));
        setSize(new Dimension(VIEWPORT_WIDTH, VIEWPORT_HEIGHT));
        
        root = new GGroup();
        root.setRootSAGPanel(this);
        try {
			// The root group's SVG node becomes a child of the diagram root, so every layer is
			// drawn inside this diagram.
			diagram.getRoot().loaderAddChild(null, root.getRawSVGGroup());
		} catch (SVGElementException svge) {
			svge.printStackTrace();
			System.err.println("Error while initializing root element. "
					+ "PLEASE CONTACT ROBIN ABOUT THIS!");
			System.exit(1);
		}
        
        initMouseListeners();
    }
    
    @Override
    public void setBgColor(Color col) {
    	super.setBgColor(col);
    }
    
    /**
     * Adds a new auto-scaling layer at the given position.
     * 
     * @return The GGroup of the added layer.
     */
    public GGroup addLayer(LayerPosition pos) {
    	return addAutoScaleLayer(pos);
    }
    
    public GGroup addLayer(float xratio, float yratio) {
    	return addAutoScaleLayer(xratio, yratio);
    }
    
    /**
     * Takes the same lock as notifySizeChange, so the HashSet is never changed while it is being
     * iterated; the nested call re-enters that lock.
     */
    public GGroup addAutoScaleLayer(float xratio, float yratio) {
    	synchronized (layers) {
			Layer l = new AutoScaleLayer(
					VIEWPORT_WIDTH, VIEWPORT_HEIGHT, xratio, yratio);
			root.addChild(l);
			layers.add(l);
			// Callers get a plain group nested in the layer, while the layer's own transform
			// attribute is rewritten on every size change.
			GGroup res = new GGroup();
			l.addChild(res);
			// The new layer is already in the set, so it receives its first transform here.
			notifySizeChange(); //Updates the scale.
			l.update();
			return res;
		}
    }
    
    /**
     * Same steps as addAutoScaleLayer, but the layer stretches each axis separately.
     */
    public GGroup addStrechedLayer() {
    	synchronized (layers) {
    		Layer l = new StrechedLayer(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
    		root.addChild(l);
    		layers.add(l);
    		GGroup res = new GGroup();
    		l.addChild(res);
    		notifySizeChange(); //Updates the scale.
    		l.update();
    		return res;
    	}
    }
    
    public GGroup addAutoScaleLayer(LayerPosition pos) {
    	return addAutoScaleLayer(pos.xratio, pos.yratio);
    }
    
    /**
     * Notifies the layers of a size/scale update (for xratio and yratio).
     * 
     * @return The current 'zoom level', relative to the viewport size.
     */
    public float notifySizeChange() {
    	// Called on construction of each layer and by SAGFrame's resize listener and setSAGPanel.
    	synchronized (layers) {
    		float w = (float) getSize().getWidth();
			float h = (float) getSize().getHeight();
			
			for (Layer l : layers) {
				l.notifySizeChange(w, h);
			}
			
			float sw = w / VIEWPORT_WIDTH;
			float sh = h / VIEWPORT_HEIGHT;
			// The smaller ratio is returned: a 1600x900 viewport in an 800x900 panel gives sw 0.5
			// and sh 1, so 0.5; a zero-sized panel gives 0.
			return sw < sh ? sw : sh;
    	}
    }
    
    private void initMouseListeners() {
    	MouseInputListener mil = new MouseInputListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				gprocessMouseButtonEvent(new MouseButtonEvent(e, 
						MouseButtonEventType.CLICKED));
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
				// Exit passes a null pick, so the root sees nothing under the pointer and
				// prevPicked becomes null.
				gprocessMouseMotionEvent(new MouseMotionEvent(e), true);
			}
			@Override
			public void mousePressed(MouseEvent e) {
				gprocessMouseButtonEvent(new MouseButtonEvent(e, 
						MouseButtonEventType.PRESSED));
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				gprocessMouseButtonEvent(new MouseButtonEvent(e, 
						MouseButtonEventType.RELEASED));
			}
			@Override
			public void mouseDragged(MouseEvent e) {
				gprocessMouseMotionEvent(new MouseMotionEvent(e), false);
			}
			@Override
			public void mouseMoved(MouseEvent e) {
				gprocessMouseMotionEvent(new MouseMotionEvent(e), false);
			}
    	};
    	this.addMouseListener(mil);
		this.addMouseMotionListener(mil);
    	this.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				gprocessMouseWheelEvent(new sag.events.MouseWheelEvent(e));
			}
    	});
    }
	
	protected void gprocessMouseButtonEvent(MouseButtonEvent e) {
		try {
			// Picks with the raw component coordinates of the mouse event.
			List<List<SVGElement>> picked = diagram.pick(
					new Point2D.Float(e.rawEvent.getX(), e.rawEvent.getY()), null);
			
			root.processMouseButtonEvent(e, picked);
			// Button and wheel events also overwrite prevPicked, so the next motion event gets
			// their pick as its previous one.
			prevPicked = picked;
		} catch (SVGException svge) {
			svge.printStackTrace();
			System.err.println("Failed to read pick on Mouse Button Event.");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	
	protected void gprocessMouseMotionEvent(MouseMotionEvent e, boolean isExit) {
		try {
			List<List<SVGElement>> picked;
			if (isExit) {
				picked = null;
			} else {
				picked = diagram.pick(
						new Point2D.Float(e.rawEvent.getX(), e.rawEvent.getY()), null);
			}
			
			// The root gets both this pick and the previous one.
			root.processMouseMotionEvent(e, picked, prevPicked);
			prevPicked = picked;
		} catch (SVGException svge) {
			svge.printStackTrace();
			System.err.println("Failed to read pick on Mouse Motion Event.");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	protected void gprocessMouseWheelEvent(sag.events.MouseWheelEvent e) {
		try {
			List<List<SVGElement>> picked = diagram.pick(
					new Point2D.Float(e.rawEvent.getX(), e.rawEvent.getY()), null);
			
			root.processMouseWheelEvent(e, picked);
			prevPicked = picked;
		} catch (SVGException svge) {
			svge.printStackTrace();
			System.err.println("Failed to read pick on Mouse Wheel Event.");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
    /**
     * Queues an item to be executed while rendering.
     * 
     * Not thread-safe.
     * 
     * @param toexecute Runnable to be executed.
     */
    public void queueExecuteWhileRendering(Runnable toexecute) {
    	// New runnables go to whichever queue is selected; paintComponent flips the selection
    	// before draining.
    	if (isExecuteWhileRenderingQueueASelected) {
    		executeWhileRenderingQueueA.add(toexecute);
    	} else {
    		executeWhileRenderingQueueB.add(toexecute);
    	}
    }
    
    public void queueUpdateWhileRendering(GElement element) {
    	synchronized (updateWhileRenderingQueue) {
    		updateWhileRenderingQueue.add(element);
    		// The callback runs for every call, even when the element is already in the set, and
    		// runs under this lock.
    		updateCallback.run();
    	}
    }
    
    public void setUpdateCallback(Runnable callback) {
    	synchronized (updateWhileRenderingQueue) {
    		updateCallback = callback;
    	}
    }
    
    @Override
    public synchronized void paintComponent(Graphics g) {
    	// Locked on queue A's object only as a monitor; both queues are handled inside.
    	synchronized (executeWhileRenderingQueueA) {
    		LinkedBlockingQueue<Runnable> processing = isExecuteWhileRenderingQueueASelected ? 
    				executeWhileRenderingQueueA : executeWhileRenderingQueueB;
    		// Because the flag is flipped before draining, a runnable queued by a running runnable
    		// lands in the other queue and runs on the next paint, not in this loop.
    		isExecuteWhileRenderingQueueASelected = !isExecuteWhileRenderingQueueASelected;
    		Runnable r = null;
    		while ((r = processing.poll()) != null) {
    			r.run();
    		}
    	}
    	
    	synchronized (updateWhileRenderingQueue) {
    		// Updates run before super.paintComponent so this frame already shows them. Other
    		// threads adding elements wait on this lock; an element whose update fails queues
    		// itself again, and is taken off only in the next paint.
    		List<GElement> updates = new ArrayList<>(updateWhileRenderingQueue);
    		updateWhileRenderingQueue.clear();
    		for (GElement ge : updates) {
    			ge.executeUpdate();
    		}
    	}
    	
		// Drawn last, so this frame reflects both the runnables and the element updates above.
		super.paintComponent(g);
    }
}
