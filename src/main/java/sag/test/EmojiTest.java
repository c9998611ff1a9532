/*
 * Demonstrates emoji elements in a SAG window, using one of three modes chosen by the single
 * command-line argument: a sorted grid, randomly scattered emojis that jump away from the pointer,
 * or a wrapped text block mixing words and emojis. main builds the frame, panel and layers, then
 * starts a rotation timer and a monitor timer that writes frame-time and memory figures into text
 * elements. It then hands the emoji layer to testGrid, testRandom or testText. Every mode's click
 * handler replaces the clicked element's emoji with one from getRandomEmoji.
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

import sag.EmojiNotFoundException;
import sag.LayerPosition;
import sag.SAGFrame;
import sag.SAGPanel;
import sag.elements.GElement;
import sag.elements.GEmoji;
import sag.elements.GGroup;
import sag.elements.GText;
import sag.elements.GTextBlock;
import sag.elements.shapes.GRect;
import sag.events.MouseButtonEvent;
import sag.events.MouseEventAdapter;
import sag.events.MouseMotionEvent;

public class EmojiTest {

	static boolean pressed = false;
	static final Random rng = new Random();
	/**
	 * Number of grid columns in testGrid, so list index 87 is the first element of row 1.
	 */
	static final int cols = 87;

	/**
	 * Emoji last enlarged in text mode. It is shrunk again when the pointer enters another emoji,
	 * so at most one emoji is enlarged at a time.
	 */
	static GElement hover = null;
	
	/**
	 * Picks a uniform index in [0, size) and walks the values to it, because a Collection has no
	 * indexed access. An empty map makes nextInt throw IllegalArgumentException. The exit with
	 * status 1 after the loop is reached only if no value matched the index.
	 */
	public static String getRandomEmoji() {
		Collection<String> emojis = GEmoji.getHexcodeToEmojiMap().values();
		int setSize = emojis.size();
		int item = new Random().nextInt(setSize);
		int i = 0;
		for (String emoji : emojis) {
			if (i == item) {
				System.out.println("Selected random emoji: " + emoji);
				return emoji;
			}
			i++;
		}
		System.err.println("Failed to randomly select an Emoji!");
		System.exit(1);
		return "ERROR";
	}
	
	/**
	 * Splits the text on single spaces and tries each token as an emoji. Tokens that GEmoji
	 * rejects become plain GText words, with their space put back. With s = 50 the block's
	 * constructor receives 60, 25 and 2000, and the block is shifted by a quarter of the viewport
	 * in each direction.
	 */
	public static void testText(SAGPanel panel, GGroup group) throws Exception {
		float s = 50;
		GTextBlock textblock = new GTextBlock(s*1.2f, s*0.5f, s * 40);
		textblock.move(panel.VIEWPORT_WIDTH/4f, panel.VIEWPORT_HEIGHT/4f);
		group.addChild(textblock);
		
		String testtext = "Hey there! \uD83D\uDE0A I hope you're having an amazing day \uD83C\uDF1E filled with lots of love \u2764\uFE0F and laughter \uD83D\uDE02 . Don't forget to eat a delicious breakfast \uD83C\uDF73 and wear your favorite outfit \uD83D\uDC57 . You're going to crush it today \uD83D\uDCAA  ! \uD83C\uDF89 Remember to stay hydrated \uD83D\uDCA7 and take breaks when you need them \uD83D\uDE34 . Keep shining your light \u2728 and spreading positivity everywhere you go \uD83C\uDF08 . You got this! \uD83D\uDC95 \n" +
		 " I hope your morning commute was smooth \uD83D\uDE97 and your coffee was strong \u2615\uFE0F. Take a deep breath and tackle that to-do list \uD83D\uDCDD with confidence \uD83D\uDCBC . You're capable of achieving anything you set your mind to \uD83C\uDFAF. Don't let anything bring you down \uD83E\uDD15, just shake it off \uD83D\uDC83 and keep moving forward \uD83D\uDD1C \n" +
		 " Remember to be kind to yourself \uD83E\uDD17 and others \uD83E\uDD1D today. A little act of kindness can go a long way \uD83C\uDF08. Share a smile \uD83D\uDE0A, hold the door for someone \uD83D\uDEAA, or send a friend a funny meme \uD83E\uDD23. You never know how much it might brighten someone's day \u2600\uFE0F .\n" +
		 " Stay focused \uD83C\uDFAF, stay motivated \uD83D\uDCAA, and stay fabulous \uD83D\uDC83! You're doing great and I'm rooting for you \uD83C\uDF89! Keep pushing forward and making progress \uD83D\uDE80. You got this! \uD83D\uDC95 a";
		
		// Two spaces in a row, as before the first '!', yield an empty token, which takes the same
		// path as any other word.
		for (String t : testtext.split(" ")) {
			try {
				GEmoji element = new GEmoji(t);
				element.setFontSize(s);
				
				element.setMouseEventListener(new MouseEventAdapter() {
					@Override
					public void mouseEntered(MouseMotionEvent event, GElement self) {
						// The 0.25 factor is the reciprocal of the earlier 4. There is no
						// mouseExited handler, so an emoji stays large until another one is
						// entered, and entering the same one again leaves its size unchanged.
						if(hover != null) {
							hover.scale(0.25f);
						}
						hover = self;
						hover.scale(4f);
						textblock.realignTextLater();
					}
					@Override
					public void mouseClicked(MouseButtonEvent event, GElement self) {
						System.out.println("Mouse clicked: " + self.toString());
						if(!(self instanceof GEmoji)) return;
						try {
							GEmoji s = (GEmoji)self;
							s.setEmoji(getRandomEmoji());
						} catch (Exception e) {
							e.printStackTrace();
							throw new RuntimeException(e);
						}
					}
				});
				
				textblock.appendText(element);
			} catch (EmojiNotFoundException e) {
				// Words that are not emojis are added as plain text
				GText element = new GText(t + " ");
				element.setFontSize(s);
				textblock.appendText(element);
			}
			textblock.realignText();
		}
		textblock.realignText();
	}
	
	public static void testGrid(SAGPanel panel, GGroup group) throws Exception {
		// preload returns the time in milliseconds taken to load every hexcode up front, before
		// any element is created.
		long duration = GEmoji.preload(GEmoji.getHexcodeToEmojiMap().keySet());
		System.out.println("Initializing OpenMoji took " + duration + "ms");
		int row = 0;
		int col = 0;
		
		List<GEmoji> emojis = getnewSortedGEmojis();
		for(GEmoji emoji : emojis) {
			// Wraps after cols elements. For example, list index 200 lands in row 2, column 26,
			// since 200 = 2 * 87 + 26.
			if(col >= cols) {
				row++;
				col = 0;
			}
			
			emoji.setMouseEventListener(new MouseEventAdapter() {
				@Override
				public void mouseEntered(MouseMotionEvent event, GElement self) {
					// Enlarged by 4 on entry; the 0.25 in mouseExited is its reciprocal, so the
					// cell returns to its grid size.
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
					if(!(self instanceof GEmoji)) return;
					try {
						GEmoji s = (GEmoji)self;
						s.setEmoji(getRandomEmoji());
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			});
			// Cells are one emoji, 50 units, square. The extra half cell moves each element to its
			// cell centre, so column 2 of row 1 ends up at (125, 75).
			emoji.setPosition(col * GEmoji.WIDTH, row * GEmoji.HEIGHT);
			emoji.move(GEmoji.WIDTH/2, GEmoji.HEIGHT/2);
			group.addChild(emoji);
			col++;
		}
	}
	
	/**
	 * Creates one element per hexcode, scaled by 4, at a random viewport position. All elements
	 * share the adapter mea, whose mouseMoved and mouseEntered both call randomReposition, so an
	 * emoji jumps to a new spot as soon as the pointer touches it. An unknown hexcode throws
	 * EmojiNotFoundException out to main.
	 */
	public static void testRandom(SAGPanel panel, GGroup group) throws Exception {
		long duration = GEmoji.preload(GEmoji.getHexcodeToEmojiMap().keySet());
		System.out.println("Initializing OpenMoji took " + duration + "ms");
		
		MouseEventAdapter mea = new MouseEventAdapter() {
			public void mouseMoved(MouseMotionEvent event, GElement self) {
				randomReposition(panel, group, self);
			}
			public void mouseEntered(MouseMotionEvent event, GElement self) {
				randomReposition(panel, group, self);
			}
			public void mouseClicked(MouseButtonEvent event, GElement self) {
				System.out.println("Mouse clicked: " + self.toString());
				if(!(self instanceof GEmoji)) return;
				try {
					GEmoji s = (GEmoji)self;
					s.setEmoji(getRandomEmoji());
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		};
		for (String hexcode : GEmoji.getHexcodeToEmojiMap().keySet()) {
			GEmoji emoji = new GEmoji(hexcode);
			emoji.scale(4);
			group.addChild(emoji);
			emoji.setMouseEventListener(mea);
			randomReposition(panel, group, emoji);
		}
		
	}
	/**
	 * Removing and re-adding the element moves it to the end of the group's child list, which
	 * draws it on top.
	 */
	public static void randomReposition(SAGPanel panel, GGroup group, GElement self) {
		// Coordinates are uniform in [0, VIEWPORT_WIDTH) and [0, VIEWPORT_HEIGHT), drawn from the
		// shared rng.
		float nx = rng.nextFloat() * panel.VIEWPORT_WIDTH;
		float ny = rng.nextFloat() * panel.VIEWPORT_HEIGHT;
		self.setPosition(nx, ny);
		group.removeChild(self);
		group.addChild(self);
	}
	
	/**
	 * Returns the emojis with a non-negative order sorted by that order, followed by those with a
	 * negative order in ascending hexcode string order. Orders are map keys, so when two emojis
	 * share an order only the one with the later hexcode is kept, and the other is left out of the
	 * list.
	 */
	public static List<GEmoji> getnewSortedGEmojis() throws EmojiNotFoundException{
		List<String> hexcodes = new ArrayList<String>(GEmoji.getHexcodeToEmojiMap().keySet());
		Collections.sort(hexcodes);
		
		Map<Integer, GEmoji> orderedemojis = new HashMap<>();
		LinkedList<GEmoji> emojis = new LinkedList<GEmoji>();
		for(String hexcode : hexcodes) {
			GEmoji emoji = new GEmoji(hexcode);
			if(emoji.getOrder() >= 0) {
				orderedemojis.put(emoji.getOrder(), emoji);
			} else {
				emojis.add(emoji);
			}
		}
		List<Integer> orders = new ArrayList<Integer>(orderedemojis.keySet());
		Collections.sort(orders, Collections.reverseOrder());
		
		// Emojis with an order are put in front of the unordered ones
		for(Integer order : orders) {
			// addFirst is applied in descending order, which leaves the smallest order at the head
			// of the list. For orders 1, 2 and 3 the result begins 1, 2, 3.
			emojis.addFirst(orderedemojis.get(order));
		}
		return emojis;
	}
	
	/**
	 * Requires exactly one argument. After lower-casing, any value other than text or random falls
	 * through to the grid mode.
	 */
	public static void main(String[] args) {
		System.out.println("SAG Emoji Test");
		if(args.length != 1) {
			System.err.println("Missing argument!");
			System.err.println("Usage: java ... <grid|text|random>");
			System.exit(1);
		}
		String mode = args[0].toLowerCase();
		SAGFrame.enableHardwareAcceleration(false);
		try {
			SAGFrame frame = new SAGFrame("SAG Emoji Test", 30);
			frame.setVisible(true);
			SAGPanel panel = new SAGPanel(4350, 2446);
			frame.setSAGPanel(panel);
			
			GGroup bggroup = panel.addLayer(LayerPosition.TOP_LEFT);
			// Background rectangle inset 10 units on each side of the viewport, green at 30%
			// opacity.
			bggroup.addChild(new GRect(10, 10, panel.VIEWPORT_WIDTH-20, panel.VIEWPORT_HEIGHT-20, false).setFill(Color.GREEN).setOpacity(0.3f));
			
			GGroup emojis = panel.addLayer(LayerPosition.TOP_LEFT);
			GGroup testlayer = panel.addLayer(LayerPosition.CENTER);
			
			GElement rect = new GRect(130, 0, 100, 50, true).setFill(Color.DARK_GRAY);
			testlayer.addChild(rect);
			
			// Rotates the rectangle by 5 every 20 ms, 250 per second in total, and an exception
			// ends the whole process. new Timer() runs a non-daemon thread, which keeps the JVM
			// alive after main returns.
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
			
			GText title = new GText("Emoji Test");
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
			
			// Refreshes both status texts every 10 ms. An exception is printed, and the next run
			// goes on.
			new Timer("SAGMonitor").scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {
						long maxMemory = runtime.maxMemory();
				        long allocatedMemory = runtime.totalMemory();
				        long freeMemory = runtime.freeMemory();
				        
				        long lastframetime = frame.getLastFrametime();
				        // Integer division. For an fpslimit of 30, lagAt is 33, so the stroke is
				        // red at 33 ms or more, orange from 24.75 ms, and green below that.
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
				        
				        // Figures are in KiB. Total free adds the unused part of the allocated
				        // heap to the heap not yet allocated. With max 4096 MiB, allocated 512 MiB
				        // and free 100 MiB, it shows 3684 MiB expressed in KiB.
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
				case "text": testText(panel, emojis); break;
				case "random": testRandom(panel, emojis); break;
				case "grid": testGrid(panel, emojis); break;
				default: testGrid(panel, emojis);
			}
			System.out.println("Reached end.");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		
	}

}
