/*
 * Shows a stress scene and reports how fast it renders. Holding the mouse on the green center
 * circle, or turning the wheel over it, makes a 1 ms timer add small blue balls to their own
 * layer, and each ball jumps to a random spot whenever the pointer touches it. A second timer
 * keeps four shapes spinning, and a third writes frame-time and memory figures to the console and
 * to on-screen labels every 10 ms. The mouse handlers and the spawner timer share the static flags
 * and counters below. After scheduling the timers, main returns and the timer threads keep the
 * program running.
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
import sag.elements.shapes.GCircle;
import sag.elements.shapes.GEllipse;
import sag.elements.shapes.GHexagon;
import sag.elements.shapes.GLine;
import sag.elements.shapes.GPath;
import sag.elements.shapes.GRect;
import sag.events.MouseButtonEvent;
import sag.events.MouseEventAdapter;
import sag.events.MouseMotionEvent;
import sag.events.MouseWheelEvent;

public class StressTest
{

    /**
     * Set by the center circle's press handler and cleared by its release handler; the spawner
     * reads it on every tick and adds one ball per tick while it is true.
     */
    static boolean pressed = false;
    /**
     * Ticks of the 1 ms spawner left to keep spawning after a wheel turn; each wheel event resets
     * it to 1000 rather than adding, so spinning the wheel never stacks beyond about one second of
     * balls. Set and counted down under the class lock, so a reset is never overwritten.
     */
    static long addfurther = 0;
    /**
     * Count of balls spawned so far; only the spawner task increments it, and the same value feeds
     * both the on-screen label and the console line.
     */
    static long numballs = 0;

    public static void main(String[] args)
    {
        // Called before any SAGFrame is constructed, so the frame below is built with acceleration
        // already switched off.
        SAGFrame.enableHardwareAcceleration( false );

        System.out.println("Hello World");
        try
        {
            SAGFrame frame = new SAGFrame("SAG StressTest", 30);
            frame.setVisible(true);
            SAGPanel panel = new SAGPanel();
            // Every addLayer call below goes to this panel, which is attached to the frame before
            // any layer is added.
            frame.setSAGPanel(panel);

            // One cyan circle of radius 50 sits in each corner layer, so all four corner positions
            // can be seen at once.
            panel.addLayer(LayerPosition.TOP_LEFT).addChild(new GCircle(50f).setFill(Color.CYAN));
            panel.addLayer(LayerPosition.TOP_RIGHT).addChild(new GCircle(50f).setFill(Color.CYAN));
            panel.addLayer(LayerPosition.BOTTOM_LEFT).addChild(new GCircle(50f).setFill(Color.CYAN));
            panel.addLayer(LayerPosition.BOTTOM_RIGHT).addChild(new GCircle(50f).setFill(Color.CYAN));

            // Two CENTER layers; balls is added first, so the test layer with the center circle
            // and the texts is drawn over the balls.
            final GGroup balls = panel.addLayer(LayerPosition.CENTER); // layer for balls
            final GGroup testlayer = panel.addLayer(LayerPosition.CENTER); // test layer

            // Pressing turns the circle magenta and starts spawning, releasing turns it green and
            // stops. Hovering turns it yellow. If the pointer leaves while the button is down,
            // mouseExited sets green but pressed stays true until the release arrives.
            GElement center = new GCircle(50f).setFill(Color.GREEN).setMouseEventListener(new MouseEventAdapter()
            {
                @Override
                public void mouseClicked(MouseButtonEvent event, GElement self)
                {
                }
                
                @Override
                public void mousePressed(MouseButtonEvent event, GElement self)
                {
                    self.setFill(Color.MAGENTA);
                    pressed = true;
                }
                
                @Override
                public void mouseReleased(MouseButtonEvent event, GElement self)
                {
                    self.setFill(Color.GREEN);
                    pressed = false;
                }
                
                @Override
                public void mouseEntered(MouseMotionEvent event, GElement self)
                {
                    self.setFill(Color.YELLOW);
                }
                
                @Override
                public void mouseExited(MouseMotionEvent event, GElement self)
                {
                    self.setFill(Color.GREEN);
                }
                
                @Override
                public void mouseWheelMoved( MouseWheelEvent event, GElement self )
                {
                    synchronized (StressTest.class) { addfurther = 1000; }
                }
            });

            // Created here so the spawner task can update it; it only joins the test layer further
            // down, at a vertical offset of -60.
            final GText ballstext = new GText("Balls: N/A");

            // One Random is shared by the spawner and by every ball's reposition handler.
            final Random rng = new Random();
            // add some balls to click on
            new Timer("BallSpawner").scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    // The task runs every 1 ms at a fixed rate. Holding the press therefore asks
                    // for up to about 1000 balls a second, and one wheel turn asks for about 1000
                    // balls in all while addfurther counts down.
                    if (pressed || addfurther > 0)
                    {

                        // The position covers the whole viewport around the origin: for a width of
                        // 800 and nextFloat 0.25, x = 200 - 400 = -200. The range is -400 up to
                        // just under 400, and y is drawn the same way over the height.
                        float x = rng.nextFloat() * panel.VIEWPORT_WIDTH - panel.VIEWPORT_WIDTH / 2;
                        float y = rng.nextFloat() * panel.VIEWPORT_HEIGHT - panel.VIEWPORT_HEIGHT / 2;
                        balls.addChild(new GCircle(20f).move(x, y).setFill(Color.BLUE).setMouseEventListener(new MouseEventAdapter()
                        {
                            // move the ball to a random spot and put it on top of the other balls
                            public void reposition(GElement self)
                            {
                                float x = rng.nextFloat() * panel.VIEWPORT_WIDTH - panel.VIEWPORT_WIDTH / 2;
                                float y = rng.nextFloat() * panel.VIEWPORT_HEIGHT - panel.VIEWPORT_HEIGHT / 2;
                                self.setPosition(x, y);
                                balls.removeChild(self);
                                balls.addChild(self);
                            }
                            // Moving over a ball and entering it both send it away, so the pointer
                            // can never rest on a ball.
                            @Override
                            public void mouseMoved(MouseMotionEvent event, GElement self)
                            {
                                reposition(self);
                            }
                            
                            
                            @Override
                            public void mouseEntered(MouseMotionEvent event, GElement self)
                            {
                                reposition(self);
                            }
                        }));
                        numballs++;
                        ballstext.setText("Balls: " + numballs);
                        System.out.println("Spawned ball " + numballs);
                    }

                    // The countdown runs on every tick, spawned or not, and only after the spawn
                    // check. From a count of 1000, the last ball comes on the tick that reads 1,
                    // and that tick's decrement leaves 0.
                    synchronized (StressTest.class) { if (addfurther > 0) addfurther--; }
                }
            }, 0, 1);

            // four blue circle corners
            testlayer.addChild(new GCircle(20f).move(panel.VIEWPORT_WIDTH / 2, panel.VIEWPORT_HEIGHT / 2)
                    .setFill(Color.BLUE));
            testlayer.addChild(new GCircle(20f).move(-panel.VIEWPORT_WIDTH / 2, panel.VIEWPORT_HEIGHT / 2)
                    .setFill(Color.BLUE));
            testlayer.addChild(new GCircle(20f).move(-panel.VIEWPORT_WIDTH / 2, -panel.VIEWPORT_HEIGHT / 2)
                    .setFill(Color.BLUE));
            testlayer.addChild(new GCircle(20f).move(panel.VIEWPORT_WIDTH / 2, -panel.VIEWPORT_HEIGHT / 2)
                    .setFill(Color.BLUE));
            // A full-viewport rectangle at 10% opacity tints the area whose corners the four blue
            // circles mark.
            testlayer.addChild(new GRect(0f, 0f, panel.VIEWPORT_WIDTH, panel.VIEWPORT_HEIGHT, true).setFill(Color.BLUE)
                    .setOpacity(0.1f));

            // some shapes
            GElement rect = new GRect(130f, 0, 100f, 50f, true).setFill(Color.DARK_GRAY);
            // Same position and size as rect, differing only in the boolean flag, so the two can
            // be compared while they spin at the same rate.
            GElement rect2 = new GRect(130f, 0, 100f, 50f, false).setFill(Color.ORANGE);
            GElement ellipse = new GEllipse(-130f, -50f, 100f, 50f).setFill(Color.RED);
            GElement line = new GLine(0f, 0f, 450f, 0f).setStroke(Color.LIGHT_GRAY, 20f);
            // The string uses SVG path syntax: a move, two arcs of radius 20 and two quadratic
            // curves, closed with z.
            GElement path = new GPath(
                    "M 10,30       A 20,20 0,0,1 50,30       A 20,20 0,0,1 90,30       Q 90,60 50,90       Q 10,60 10,30 z")
                            .setFill(Color.RED);
            GElement hexagonp = new GHexagon(70f, true).setFill(Color.RED).setOpacity(1.0f);
            // Added after hexagonp, so its 30% blue is laid over the opaque red hexagon.
            GElement hexagonf = new GHexagon(70f, false).setFill(Color.BLUE).setOpacity(0.3f);

            testlayer.addChild(rect);
            testlayer.addChild(rect2);
            testlayer.addChild(ellipse);
            testlayer.addChild(line);
            testlayer.addChild(path);
            testlayer.addChild(hexagonp);
            testlayer.addChild(hexagonf);

            // keep some of the shapes spinning
            new Timer().scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Runs every 20 ms. rect and rect2 each turn 5 per tick, 250 per second, the
                    // ellipse turns the same amount the other way, and the line turns 1 per tick.
                    rect.rotate(5f);
                    rect2.rotate(5f);
                    ellipse.rotate(-5f);
                    line.rotate(1f);
                }
            }, 0, 20);

            // Added after the shapes, so the center circle is drawn over them, and the labels
            // added next are drawn over it.
            testlayer.addChild(center);

            GText title = new GText("StressTest");
            GText fttext = new GText("FT: N/A");
            GText memtext = new GText("Memory: N/A");
            // MIDDLE alignment centers each label on the x of 0 given when it is added.
            title.setAlignment(GText.TextAnchor.MIDDLE);
            fttext.setAlignment(GText.TextAnchor.MIDDLE);
            memtext.setAlignment(GText.TextAnchor.MIDDLE);
            ballstext.setAlignment(GText.TextAnchor.MIDDLE);
            title.setStroke(Color.WHITE, 1.5f);
            fttext.setStroke(Color.WHITE, 1.5f);
            memtext.setStroke(Color.WHITE, 1.5f);
            ballstext.setStroke(Color.WHITE, 1.5f);
            // The offsets stack the four labels at -120, -60, 60 and 120 on the vertical axis.
            // With the center circle's radius of 50, none of them overlaps it.
            testlayer.addChild(title, 0f, -120f);
            testlayer.addChild(ballstext, 0f, -60f);
            testlayer.addChild(fttext, 0f, 60f);
            testlayer.addChild(memtext, 0f, 120f);

            final Runtime runtime = Runtime.getRuntime();
            final NumberFormat format = NumberFormat.getInstance();
            // periodically report frame times and memory usage
            new Timer("SAGMonitor").scheduleAtFixedRate(new TimerTask()
            {
                long counter = 0L;

                @Override
                public void run()
                {

                    try
                    {

                        final long maxMemory = runtime.maxMemory();
                        final long allocatedMemory = runtime.totalMemory();
                        final long freeMemory = runtime.freeMemory();

                        counter++;

                        final long lastframetime = frame.getLastFrametime();
                        // Integer division: a limit of 30 gives 1000 / 30 = 33 ms as the frame
                        // time that counts as lag.
                        final long lagAt = 1000 / frame.fpslimit;

                        String ft = "Frametime: max: " + frame.getMaxFrametime() + " mean: " + frame.calcMeanFrametime()
                                + " last: " + lastframetime + " lagAt: " + lagAt;
                        System.out.println(ft);
                        fttext.setText(ft);
                        // With lagAt 33, a last frame of 33 ms or more shows red. Because frame
                        // times are whole numbers, 25 to 32 ms reaches 24.75 and shows orange, and
                        // anything shorter shows green.
                        if (lastframetime >= lagAt) fttext.setStroke(Color.RED);
                        else if (lastframetime >= lagAt * 0.75f) fttext.setStroke(Color.ORANGE);
                        else fttext.setStroke(Color.GREEN);

                        // Figures are in KiB by integer division. Total free adds the headroom the
                        // heap can still grow into to the free part of the current heap: with max
                        // 4,000,000, allocated 500,000 and free 100,000, it is 100,000 + 3,500,000
                        // = 3,600,000.
                        String mem = "Memory: free: " + format.format(freeMemory / 1024) + " max: "
                                + format.format(maxMemory / 1024) + " total free: "
                                + format.format((freeMemory + (maxMemory - allocatedMemory)) / 1024) + " allocated: "
                                + format.format(allocatedMemory / 1024);
                        System.out.println(mem);
                        memtext.setText(mem);

                    }
                    catch ( Exception e )
                    {
                        // Catching here keeps an exception from ending the java.util.Timer thread,
                        // which would stop all later reports.
                        e.printStackTrace();
                    }
                }
            }, 0, 10);

            // main returns here, but the non-daemon timer threads keep the JVM and the scene
            // running.
            System.out.println("Reached end.");

        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Exits because timers started before the failure would otherwise keep the process
            // alive.
            System.exit(1);
        }
    }
}
