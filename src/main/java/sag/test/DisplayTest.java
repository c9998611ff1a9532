/*
 * Builds an interactive demo scene in a SAGFrame and drives it with three java.util.Timer threads.
 * Holding the green center circle or turning the wheel over it makes the spawner timer add blue
 * balls at random viewport positions. Each ball jumps to a new random spot when the pointer enters
 * or moves over it. Middle and right clicks toggle the circle's display flags, and moving over the
 * display text restores them. Other timers spin shapes and report frame time and memory, while
 * static fields carry state between listeners and timer threads.
 */
package sag.test;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import sag.LayerPosition;
import sag.SAGFrame;
import sag.SAGPanel;
import sag.elements.GElement;
import sag.elements.GGroup;
import sag.elements.GText;
import sag.elements.GText.TextAnchor;
import sag.elements.shapes.GCircle;
import sag.elements.shapes.GEllipse;
import sag.elements.shapes.GHexagon;
import sag.elements.shapes.GLine;
import sag.elements.shapes.GPath;
import sag.elements.shapes.GRect;
import sag.events.MouseButton;
import sag.events.MouseButtonEvent;
import sag.events.MouseEventAdapter;
import sag.events.MouseMotionEvent;
import sag.events.MouseWheelEvent;

public class DisplayTest {
	
	/**
	 * Set by the center circle's press and cleared by its release; the spawner task reads it each
	 * tick to keep adding balls while the button is held.
	 */
	static boolean pressed = false;
	/**
	 * Counts down one per spawner tick; a wheel event sets it to 1000, giving about 1000 further
	 * balls at a 1 ms period. Set and counted down under the class lock, so a reset is never
	 * overwritten.
	 */
	static long addfurther = 0;
	static long numballs = 0;
	/**
	 * Both flags always go to center.setDisplay together, so toggling one reapplies the other
	 * unchanged.
	 */
	static boolean visible = true;
	static boolean handleMouseEvents = true;
	public static void main(String [] args){
		SAGFrame.enableHardwareAcceleration(false);
		try {
			final SAGFrame frame = new SAGFrame("SAG setDisplay Test",30);
			
			frame.setVisible(true);
			final SAGPanel panel = new SAGPanel();
			frame.setSAGPanel(panel);
			
			//one circle in each corner layer
			GGroup mouseHandlingLayer  = panel.addLayer(LayerPosition.TOP_LEFT);
			mouseHandlingLayer.addChild(new GCircle(50).setFill(Color.CYAN));
			mouseHandlingLayer = panel.addLayer(LayerPosition.TOP_RIGHT);
			mouseHandlingLayer.addChild(new GCircle(50).setFill(Color.CYAN));
			mouseHandlingLayer = panel.addLayer(LayerPosition.BOTTOM_LEFT);
			mouseHandlingLayer.addChild(new GCircle(50).setFill(Color.CYAN));
			mouseHandlingLayer = panel.addLayer(LayerPosition.BOTTOM_RIGHT);
			mouseHandlingLayer.addChild(new GCircle(50).setFill(Color.CYAN));
			
			final GText displaytext = new GText("Display: N/A");
			
			final GGroup balls = panel.addLayer(LayerPosition.CENTER );
			final GGroup testlayer = panel.addLayer(LayerPosition.CENTER);
			final GElement  center = new GCircle(50).setFill(Color.GREEN).setMouseEventListener(new MouseEventAdapter(){
				@Override
				public void mouseClicked(MouseButtonEvent e, GElement self) {
					// Middle click toggles visibility and right click toggles mouse handling; a
					// left click changes neither flag but still reapplies them and refreshes the
					// status text.
					if(e.getMouseButton()==MouseButton.MIDDLE) visible = !visible;
					if(e.getMouseButton()==MouseButton.RIGHT) handleMouseEvents = !handleMouseEvents;
					self.setDisplay(visible, handleMouseEvents);
					displaytext.setText("Display: visible="+visible+" handleMouse="+handleMouseEvents);
				}
				@Override
				public void mousePressed(MouseButtonEvent e, GElement self) {
					self.setFill(Color.MAGENTA);
					pressed = true;
				}
				@Override
				public void mouseReleased(MouseButtonEvent e, GElement self) {
					self.setFill(Color.GREEN);
					pressed = false;
				}
				@Override
				public void mouseEntered(MouseMotionEvent e, GElement self) {
					self.setFill(Color.YELLOW);
				}
				@Override
				public void mouseExited(MouseMotionEvent e, GElement self) {
					self.setFill(Color.GREEN);
				}
				@Override
				public void mouseWheelMoved(MouseWheelEvent e, GElement self){
					synchronized (DisplayTest.class) { addfurther = 1000; }
				}
				
			});
			
			
			
			//MouseEventListener which re-enables the central circle.
			displaytext.setMouseEventListener(new MouseEventAdapter(){
				@Override
				public void mouseMoved(MouseMotionEvent e, GElement self) {
					// Moving over the status text sets both flags back to true, even after the
					// center circle has had both switched off.
					visible = true;
					handleMouseEvents = true;
					center.setDisplay(visible,handleMouseEvents);
				}
			});
			
			final GText ballstext = new GText("Balls: N/A");
			
			final Random rng = new Random();
			//Timer which spawns balls
			new Timer("BallSpawner").scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					// With a 1 ms period this adds about one ball per millisecond while the button
					// is held, on top of any wheel-triggered run.
					if(pressed || addfurther>0){
						// Maps nextFloat's [0,1) onto [-W/2, W/2): for a viewport width of 800, a
						// draw of 0.25 gives 200 - 400 = -200, so balls land across the whole
						// centered viewport.
						float x = rng.nextFloat()*panel.VIEWPORT_WIDTH-panel.VIEWPORT_WIDTH/2;
						float y = rng.nextFloat()*panel.VIEWPORT_HEIGHT-panel.VIEWPORT_HEIGHT/2;
						balls.addChild(
								new GCircle(20).move(x,y).setFill(Color.BLUE).setMouseEventListener(new MouseEventAdapter(){
									// Uses the same range as spawning, so each entry or movement
									// over a ball sends it to a new random spot anywhere in the
									// viewport.
									public void reposition(GElement self){
										float nx = rng.nextFloat()*panel.VIEWPORT_WIDTH-panel.VIEWPORT_WIDTH/2;
										float ny = rng.nextFloat()*panel.VIEWPORT_HEIGHT-panel.VIEWPORT_HEIGHT/2;
										self.setPosition(nx, ny);
										balls.removeChild(self);
										balls.addChild(self);
									}
									@Override
									public void mouseMoved(MouseMotionEvent e, GElement self) {
										reposition(self);
									}
									@Override
									public void mouseEntered(MouseMotionEvent e, GElement self) {
										reposition(self);
									}
									
								})
						);
						numballs++;
						ballstext.setText("Balls: "+numballs);
						System.out.println("Spawned ball "+numballs);
					}
					// Runs on every tick, whether or not a ball spawned, and stops at zero so the
					// counter never goes negative.
					synchronized (DisplayTest.class) { if(addfurther>0) addfurther--; }
				}
			},0,1);
			
			// Four small circles mark the viewport corners at (±W/2, ±H/2), and the translucent
			// viewport-sized rectangle below shows its extent.
			testlayer.addChild(
					new GCircle(20).move(panel.VIEWPORT_WIDTH/2,panel.VIEWPORT_HEIGHT/2).setFill(Color.BLUE));
			testlayer.addChild(
					new GCircle(20).move(-panel.VIEWPORT_WIDTH/2,panel.VIEWPORT_HEIGHT/2).setFill(Color.BLUE));
			testlayer.addChild(
					new GCircle(20).move(-panel.VIEWPORT_WIDTH/2,-panel.VIEWPORT_HEIGHT/2).setFill(Color.BLUE));
			testlayer.addChild(
					new GCircle(20).move(panel.VIEWPORT_WIDTH/2,-panel.VIEWPORT_HEIGHT/2).setFill(Color.BLUE));
			testlayer.addChild(new GRect(0,0,panel.VIEWPORT_WIDTH,panel.VIEWPORT_HEIGHT,true).setFill(Color.BLUE).setOpacity(0.1f));
			
			//add some random geometry to the testlayer
			final GElement rect = new GRect(130,0,100,50,true).setFill(Color.DARK_GRAY);
			final GElement rect2 = new GRect(130,0,100,50,false).setFill(Color.ORANGE);
			final GElement ellipse = new GEllipse(-130,-50,100,50).setFill(Color.RED);
			final GElement line = new GLine(0,0,450,0).setStroke(Color.LIGHT_GRAY, 20);
			final GElement path  = new GPath(
					     "M 10,30       "+
			            "A 20,20 0,0,1 50,30       "+ 
			           "A 20,20 0,0,1 90,30       "+
			              "Q 90,60 50,90       "+
			             "Q 10,60 10,30 z").setFill(Color.RED);
			final GElement hexagonp = new GHexagon(70, true).setFill(Color.RED).setOpacity(1f);
			final GElement hexagonf = new GHexagon(70, false).setFill(Color.BLUE).setOpacity(0.3f);
			testlayer.addChild(rect);
			testlayer.addChild(rect2);
			testlayer.addChild(ellipse);
			testlayer.addChild(line);
			testlayer.addChild(path);
			testlayer.addChild(hexagonp);
			testlayer.addChild(hexagonf);
			// Every 20 ms, that is 50 times per second, so rect and rect2 turn by 250 units per
			// second, the ellipse by the same amount the other way, and the line by 50.
			new Timer().scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					rect.rotate(5);
					rect2.rotate(5);
					ellipse.rotate(-5);
					line.rotate(1);
				}
			}, 0, 20);
			testlayer.addChild(center);
			
			//setup timer text elements
			final GText title = new GText("DisplayTest");
			final GText fttext = new GText("FT: N/A");
			final GText memtext = new GText("Memory: N/A");
			title.setAlignment(TextAnchor.MIDDLE);
			fttext.setAlignment(TextAnchor.MIDDLE);
			memtext.setAlignment(TextAnchor.MIDDLE);
			ballstext.setAlignment(TextAnchor.MIDDLE);
			displaytext.setAlignment(TextAnchor.MIDDLE);
			
			title.setStroke(Color.WHITE, 1.5f);
			fttext.setStroke(Color.WHITE, 1.5f);
			memtext.setStroke(Color.WHITE, 1.5f);
			ballstext.setStroke(Color.WHITE, 1.5f);
			displaytext.setStroke(Color.WHITE, 1.5f);
			
			// The y offsets -180, -120, -60, 60 and 120 order the texts as display, title, balls,
			// frame time and memory around the center circle.
			testlayer.addChild(title,0,-120);
			testlayer.addChild(ballstext,0, -60);
			testlayer.addChild(fttext,0,60);
			testlayer.addChild(memtext,0, 120);
			testlayer.addChild(displaytext,0,-180);
			
			//Start Timer
			final Runtime runtime = Runtime.getRuntime();
			final NumberFormat format = NumberFormat.getInstance();
			// The try/catch keeps the monitor alive, because an exception escaping a TimerTask
			// ends the Timer's thread and stops all later updates.
			new Timer("SAGMonitor").scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					try{
						long maxMemory = runtime.maxMemory();
					    long allocatedMemory = runtime.totalMemory();
					    long freeMemory = runtime.freeMemory();
					    long lastframetime = frame.getLastFrametime();
					    long lagAt = 1000/frame.fpslimit;
					    
					    String ft = "Frametime: "+
					    		 "max: "+frame.getMaxFrametime()+
					    		 " mean: "+frame.calcMeanFrametime()+
					    		 " last: "+lastframetime+
					    		 " lagAt: "+lagAt;
					    System.out.println(ft);
					    fttext.setText(ft);
					    // lagAt uses integer division, so a limit of 30 gives 33; a last frame
					    // time of 33 or more is red, 25 to 32 (at least 24.75) orange, and
					    // anything lower green.
					    if(lastframetime >= lagAt){
					    	fttext.setStroke(Color.RED);
					    }else if(lastframetime >= lagAt*0.75f){
					    	fttext.setStroke(Color.ORANGE);
					    }else fttext.setStroke(Color.GREEN);
					    
					    // Figures are shown in KiB; total free adds heap not yet allocated, so
					    // free 100, max 1000 and allocated 400 gives 100 + 600 = 700.
					    String mem = "Memory: free: "+
					    		format.format(freeMemory/1024)+
					    		" max: "+format.format(maxMemory/1024)+
					    		" total free: "+format.format((freeMemory + ( maxMemory  - allocatedMemory ) ) /1024)+
					    		" allocated: "+format.format(allocatedMemory/1024);
						
					    System.out.println(ft);
					    memtext.setText(mem);
					    
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			},0, 10);
			
			// After this line main returns, yet the program keeps running because each Timer here
			// runs on a non-daemon thread.
			System.out.println("Reached end.");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
