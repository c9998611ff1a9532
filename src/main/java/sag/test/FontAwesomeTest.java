/*
 * Shows the Font Awesome icon set in a SAG window, either as a sorted grid or as randomly
 * scattered icons that jump away from the pointer, chosen by the single command-line argument.
 * main builds the frame, panel and two layers, starts the rotation and monitor timers, and hands
 * the icon layer to testGrid or testRandom. Both modes place the list from getSortedGFontAwesomes,
 * which expands each icon into one element per style, and give every element a random fill. A
 * click replaces the icon name with one from getRandomIcon.
 */
package sag.test;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import sag.IconNotFoundException;
import sag.LayerPosition;
import sag.SAGFrame;
import sag.SAGPanel;
import sag.elements.GElement;
import sag.elements.GFontAwesome;
import sag.elements.GGroup;
import sag.elements.GText;
import sag.elements.shapes.GRect;
import sag.events.MouseButtonEvent;
import sag.events.MouseEventAdapter;
import sag.events.MouseMotionEvent;

public class FontAwesomeTest {

	static boolean pressed = false;
	static final Random rng = new Random();
	static final int cols = 61;

	static GElement hover = null;
	
	/**
	 * Same uniform walk as the emoji picker, over every icon name. An empty name set makes nextInt
	 * throw.
	 */
	public static String getRandomIcon() {
		Collection<String> icons = GFontAwesome.getAllNames();
		int setSize = icons.size();
		int item = new Random().nextInt(setSize);
		int i = 0;
		for (String icon : icons) {
			if (i == item) {
				System.out.println("Selected random icon: " + icon);
				return icon;
			}
			i++;
		}
		System.err.println("Failed to randomly select an Icon!");
		System.exit(1);
		return "ERROR";
	}
	
	/**
	 * The sorted list is built twice: once only to print its size, then again for the loop. Every
	 * icon is therefore loaded twice, and the counted instances are never placed.
	 */
	public static void testGrid(SAGPanel panel, GGroup group) throws Exception {
		long duration = GFontAwesome.preload(GFontAwesome.getAllNames());
		System.out.println("Initializing OpenMoji took " + duration + "ms");
		int row = 0;
		int col = 0;
		
		System.out.println("Number of font awesome icons: " + getSortedGFontAwesomes().size());
		for(GFontAwesome icon : getSortedGFontAwesomes()) {
			icon.setFill(getRandomColor());
			// Wraps after 61 columns. The icon-sized cells are centred by the extra half cell, the
			// same way as in the emoji grid.
			if(col >= cols) {
				row++;
				col = 0;
			}
			
			// Enlarged by 4 on entry; the 0.25 on exit is its reciprocal.
			icon.setMouseEventListener(new MouseEventAdapter() {
				@Override
				public void mouseEntered(MouseMotionEvent event, GElement self) {
					self.scale(4f);
					group.renderChildLast(self);
				}
				@Override
				public void mouseExited(MouseMotionEvent event, GElement self) {
					self.scale(0.25f);
				}
				@Override
				public void mouseClicked(MouseButtonEvent event, GElement self) {
					System.out.println("Mouse clicked: " + self.toString());
					if(!(self instanceof GFontAwesome)) return;
					try {
						GFontAwesome s = (GFontAwesome)self;
						s.setIcon(getRandomIcon());
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			});
			icon.setPosition(col * GFontAwesome.WIDTH, row * GFontAwesome.HEIGHT);
			icon.move(GFontAwesome.WIDTH/2, GFontAwesome.HEIGHT/2);
			group.addChild(icon);
			col++;
		}
	}
	
	public static void testRandom(SAGPanel panel, GGroup group) throws Exception {
		long duration = GFontAwesome.preload(GFontAwesome.getAllNames());
		System.out.println("Initializing OpenMoji took " + duration + "ms");
		
		// One adapter is shared by every icon, so moving over or entering an icon sends it to a
		// random spot.
		MouseEventAdapter mea = new MouseEventAdapter() {
			public void mouseMoved(MouseMotionEvent event, GElement self) {
				randomReposition(panel, group, self);
			}
			public void mouseEntered(MouseMotionEvent event, GElement self) {
				randomReposition(panel, group, self);
			}
			public void mouseClicked(MouseButtonEvent event, GElement self) {
				System.out.println("Mouse clicked: " + self.toString());
				if(!(self instanceof GFontAwesome)) return;
				try {
					GFontAwesome s = (GFontAwesome)self;
					s.setIcon(getRandomIcon());
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		};
		
		for (GFontAwesome icon : getSortedGFontAwesomes()) {
			icon.setFill(getRandomColor());
			icon.scale(4);
			group.addChild(icon);
			icon.setMouseEventListener(mea);
			randomReposition(panel, group, icon);
		}
	}
	/**
	 * Picks a uniform random point in the viewport from the shared rng, then removes the element
	 * from the group and adds it again.
	 */
	public static void randomReposition(SAGPanel panel, GGroup group, GElement self) {
		float nx = rng.nextFloat() * panel.VIEWPORT_WIDTH;
		float ny = rng.nextFloat() * panel.VIEWPORT_HEIGHT;
		self.setPosition(nx, ny);
		group.removeChild(self);
		group.addChild(self);
	}
	
	/**
	 * After lower-casing, any mode other than random uses the grid. The panel is 3050 by 1715, and
	 * no background rectangle is added.
	 */
	public static void main(String[] args) {
		System.out.println("SAG Font Awesome Icon Test");
		if(args.length != 1) {
			System.err.println("Missing argument!");
			System.err.println("Usage: java ... <grid|random>");
			System.exit(1);
		}
		String mode = args[0].toLowerCase();
		SAGFrame.enableHardwareAcceleration(false);
		try {
			SAGFrame frame = new SAGFrame("SAG Font Awesome Icon Test", 30);
			frame.setVisible(true);
			SAGPanel panel = new SAGPanel(3050, 1715);
			frame.setSAGPanel(panel);
			
			GGroup icons = panel.addLayer(LayerPosition.TOP_LEFT);
			GGroup testlayer = panel.addLayer(LayerPosition.CENTER);
			
			GElement rect = new GRect(130, 0, 100, 50, true).setFill(Color.DARK_GRAY);
			testlayer.addChild(rect);
			
			// Rotates the rectangle by 5 every 20 ms, and a failure ends the process.
			new Timer().scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {
						rect.rotate(5);
					} catch (Exception e) {
						System.err.println("Rotate Thread Crashed!");
						e.printStackTrace();
						System.exit(1);
					}
					
				}}, 0, 20);
			
			GText title = new GText("Font Awesome Icon Test");
			GText fttext = new GText("FT: N/A");
			GText memtext = new GText("Memory: N/A");
			title.setAlignment(GText.TextAnchor.MIDDLE);
			fttext.setAlignment(GText.TextAnchor.MIDDLE);
			memtext.setAlignment(GText.TextAnchor.MIDDLE);
			title.setStroke(Color.WHITE, 1.5f);
			fttext.setStroke(Color.WHITE, 1.5f);
			memtext.setStroke(Color.WHITE, 1.5f);
			testlayer.addChild(title, 0, -120);
			testlayer.addChild(fttext, 0, 60);
			testlayer.addChild(memtext, 0, 120);
			
			Runtime runtime = Runtime.getRuntime();
			NumberFormat format = NumberFormat.getInstance();
			
			new Timer("SAGMonitor").scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {
						long maxMemory = runtime.maxMemory();
				        long allocatedMemory = runtime.totalMemory();
				        long freeMemory = runtime.freeMemory();
				        
				        long lastframetime = frame.getLastFrametime();
				        // For an fpslimit of 30, integer division gives 33, so the stroke is red
				        // from 33 ms and orange from 24.75 ms.
				        long lagAt = 1000 / frame.fpslimit;
				        String ft = "Frametime: max: "+frame.getMaxFrametime()+" mean: "+frame.calcMeanFrametime()+" last: "+lastframetime + " lagAt: " + lagAt;
				        fttext.setText(ft);
				        if(lastframetime >= lagAt) {
				        	fttext.setStroke(Color.RED);
				        } else if(lastframetime >= lagAt * 0.75f) {
				        	fttext.setStroke(Color.ORANGE);
				        } else {
				        	fttext.setStroke(Color.GREEN);
				        }
				        
				        // Memory is shown in KiB. Total free counts the free space in the
				        // allocated heap plus the heap the JVM may still allocate.
				        String mem = "Memory: free: "+format.format(freeMemory / 1024)
				        				+" max: "+format.format(maxMemory / 1024)
				        				+" total free: "+format.format((freeMemory + (maxMemory - allocatedMemory)) / 1024)
				        				+" allocated: "+format.format(allocatedMemory / 1024);
				        memtext.setText(mem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}}, 0, 10);
			
			switch(mode) {
				case "random": testRandom(panel, icons); break;
				case "grid": testGrid(panel, icons); break;
				default: testGrid(panel, icons);
			}
			System.out.println("Reached end.");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Loads every name in alphabetical order, skipping names that throw IconNotFoundException.
	 * Icons are keyed by unicode, so when names share a unicode the alphabetically last one is
	 * kept. The unicodes are then sorted as strings, and each icon contributes one element per
	 * entry of getStyles, in that order.
	 */
	public static List<GFontAwesome> getSortedGFontAwesomes() throws IconNotFoundException
	{
		List<String> names = new ArrayList<String>(GFontAwesome.getAllNames());
		Collections.sort(names);
		
		Map<String, GFontAwesome> unicode_to_fontawesome = new HashMap<>();
		for(String name : names) {
			try {
				GFontAwesome icon = new GFontAwesome(name);
				unicode_to_fontawesome.put(icon.getUnicode(), icon);
			} catch (IconNotFoundException e) {
				// Ignore names that cannot be loaded as an icon.
			}
		}
		
		List<String> unicodes = new ArrayList<String>(unicode_to_fontawesome.keySet());
		List<GFontAwesome> icons = new LinkedList<GFontAwesome>();
		Collections.sort(unicodes);
		
		for(String unicode : unicodes)
		{
			GFontAwesome icon = unicode_to_fontawesome.get(unicode);
			// The already loaded instance stands for its own style, and new instances are made for
			// the rest. If getStyles omits the icon's own style, that instance is not added. A
			// failure while creating a style variant is not caught and leaves the method.
			for(GFontAwesome.Style style : icon.getStyles()) {
				if(style.equals(icon.getStyle())) {
					icons.add(icon);
				} else {
					icons.add(new GFontAwesome(icon.getName(), style));
				}
			}
		}
		
		return icons;
	}

	/**
	 * Each channel is uniform in [0, 1), within the 0 to 1 range the float Color constructor
	 * accepts, and alpha stays fully opaque.
	 */
	public static Color getRandomColor() {
		float r = (float) Math.random();
		float g = (float) Math.random();
		float b = (float) Math.random();
		return new Color(r, g, b);
	}
}
