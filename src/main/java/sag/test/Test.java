/*
 * Holds two demo entry points built on the same scene API. main2 loads one SVG file, shows it over
 * the viewport markers, scales it with the wheel and tints it while hovered. main builds a
 * click-reporting scene: corner and concentric circles share one adapter that prints a circle's
 * radius, holding the big green circle spawns balls that vanish for 2 s when the pointer moves
 * over them, and shapes spin on a timer. main also fills a top-left text block with one label per
 * installed font family; the wheel reorders labels, hovering enlarges them, and a 1 ms timer keeps
 * realigning the block.
 */
package sag.test;

import java.awt.Color;
import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import sag.LayerPosition;
import sag.SAGFrame;
import sag.SAGPanel;
import sag.elements.GElement;
import sag.elements.GGroup;
import sag.elements.GSVG;
import sag.elements.GText;
import sag.elements.GTextBlock;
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

public class Test
{
    
    /**
     * Scene and listeners are set up in one pass; any failure, such as an unreadable SVG file, is
     * caught below.
     */
    public static void main2( String[] args )
    {
        try
        {
            SAGFrame.enableHardwareAcceleration( false );
            
            SAGFrame frame = new SAGFrame( "Werner" );
            SAGPanel panel = new SAGPanel();
            frame.setSAGPanel( panel );
            
            frame.setVisible( true );
            
            GGroup main = panel.addLayer( LayerPosition.CENTER );
            
            main.addChild( new GCircle( 20f ).move( panel.VIEWPORT_WIDTH / 2, panel.VIEWPORT_HEIGHT / 2 ).setFill( Color.BLUE ) );
            main.addChild( new GCircle( 20f ).move( -panel.VIEWPORT_WIDTH / 2, panel.VIEWPORT_HEIGHT / 2 ).setFill( Color.BLUE ) );
            main.addChild( new GCircle( 20f ).move( -panel.VIEWPORT_WIDTH / 2, -panel.VIEWPORT_HEIGHT / 2 ).setFill( Color.BLUE ) );
            main.addChild( new GCircle( 20f ).move( panel.VIEWPORT_WIDTH / 2, -panel.VIEWPORT_HEIGHT / 2 ).setFill( Color.BLUE ) );
            main.addChild( new GRect( 0f, 0f, panel.VIEWPORT_WIDTH, panel.VIEWPORT_HEIGHT, true ).setFill( Color.BLUE ) );
            
            // Each assignment replaces the one before, so only the last path reaches the GSVG
            // constructor, resolved against the working directory.
            String path = "./graphics/werner.svg";
            path = "./graphics/werner2.svg";
            path = "./graphics/werner3.svg";
            path = "./oldgraphics/logo.svg";
            
            final GSVG werner = new GSVG( new File( path ) );
            werner.setScale( 4.0f );
            werner.setStroke( Color.PINK );
            
            werner.setMouseEventListener( new MouseEventAdapter()
            {
                // Starts at 1.0 while the drawing was scaled to 4.0 above, so the first wheel
                // event makes the scale jump from 4 to about 1.
                float s = 1.0f;
                
                @Override
                public void mouseWheelMoved( MouseWheelEvent event, GElement self )
                {
                    // Each notch of rotation changes the scale by half, in the opposite direction:
                    // a rotation of +1 takes s from 1.0 to 0.5, and -1 takes it to 1.5. Nothing
                    // bounds s, so two +1 notches from 1.0 reach 0.
                    s += -event.getPreciseWheelRotation() / 2;
                    werner.setScale( s );
                    System.out.println( s );
                }
                
                @Override
                public void mouseEntered( MouseMotionEvent event, GElement self )
                {
                    self.setFill( Color.GREEN );
                }
                
                @Override
                public void mouseExited( MouseMotionEvent event, GElement self )
                {
                    // Leaving the drawing removes the green fill rather than setting another
                    // color.
                    self.unsetFill();
                }
            } );
            werner.update();
            main.addChild( werner );
            
            main.update();
            werner.update();
            main.update();
            
            System.out.println( "Yeet" );
            
        }
        catch ( Exception e )
        {
            // Unlike main, this catch only prints the trace; no System.exit follows.
            e.printStackTrace();
        }
        
    }
    
    /**
     * Set and cleared by the center circle's press and release handlers and read by the spawner
     * timer on every tick.
     */
    static boolean pressed = false;
    static long numballs = 0;
    
    public static void main( String[] args )
    {
        SAGFrame.enableHardwareAcceleration( false );
        
        System.out.println( "Hello World" );
        try
        {
            SAGFrame frame = new SAGFrame( "Test", 30 );
            
            frame.setVisible( true );
            
            SAGPanel panel = new SAGPanel();
            
            frame.setSAGPanel( panel );
            
            // Every element given this adapter is a GCircle, the four corner circles and the
            // circles on the test layer, so the cast in mouseClicked holds.
            MouseEventAdapter adapter = new MouseEventAdapter()
            {
                @Override
                public void mouseClicked( MouseButtonEvent event, GElement self )
                {
                    System.out.println( "Clicked: " + ( (GCircle) self ).getRadius() );
                    // Marking the event handled keeps the same click from reaching elements
                    // underneath.
                    event.setHandled( true );
                }
            };
            
            panel.addLayer( LayerPosition.TOP_LEFT ).addChild( new GCircle( 50f ).setFill( Color.CYAN )
                    .setMouseEventListener( adapter ) );
            panel.addLayer( LayerPosition.TOP_RIGHT ).addChild( new GCircle( 50f ).setFill( Color.CYAN )
                    .setMouseEventListener( adapter ) );
            panel.addLayer( LayerPosition.BOTTOM_LEFT ).addChild( new GCircle( 50f ).setFill( Color.CYAN )
                    .setMouseEventListener( adapter ) );
            panel.addLayer( LayerPosition.BOTTOM_RIGHT ).addChild( new GCircle( 50f ).setFill( Color.CYAN )
                    .setMouseEventListener( adapter ) );
            
            final GGroup balls = panel.addLayer( LayerPosition.CENTER ); // layer for balls
            final GGroup testlayer = panel.addLayer( LayerPosition.CENTER ); // test layer
            
            // With radius 450, this circle covers much of the view. Only a press on it drives
            // spawning; it has no wheel handler. Leaving while pressed turns it green but keeps
            // pressed true until release.
            GElement center = new GCircle( 450f ).setFill( Color.GREEN ).setMouseEventListener( new MouseEventAdapter()
            {
                @Override
                public void mouseClicked( MouseButtonEvent event, GElement self )
                {
                }
                
                @Override
                public void mousePressed( MouseButtonEvent event, GElement self )
                {
                    self.setFill( Color.MAGENTA );
                    pressed = true;
                }
                
                @Override
                public void mouseReleased( MouseButtonEvent event, GElement self )
                {
                    self.setFill( Color.GREEN );
                    pressed = false;
                }
                
                @Override
                public void mouseEntered( MouseMotionEvent event, GElement self )
                {
                    self.setFill( Color.YELLOW );
                }
                
                @Override
                public void mouseExited( MouseMotionEvent event, GElement self )
                {
                    self.setFill( Color.GREEN );
                }
            } );
            
            final Random rng = new Random();
            // One timer puts back every ball that the pointer has taken out.
            final Timer showagain = new Timer();
            // add some balls to click on
            new Timer().scheduleAtFixedRate( new TimerTask()
            {
                @Override
                public void run()
                {
                    // Only pressed drives spawning here, so balls stop on the first tick after
                    // release; the task runs every 1 ms, so up to about 1000 balls a second while
                    // held.
                    if ( pressed )
                    {
                        
                        // Same viewport-wide range as the handler below: for a width of 800,
                        // nextFloat 0.75 gives 600 - 400 = 200.
                        float x = rng.nextFloat() * panel.VIEWPORT_WIDTH - panel.VIEWPORT_WIDTH / 2;
                        float y = rng.nextFloat() * panel.VIEWPORT_HEIGHT - panel.VIEWPORT_HEIGHT / 2;
                        balls.addChild(
                                new GCircle( 20f ).move( x, y ).setFill( Color.BLUE ).setMouseEventListener( new MouseEventAdapter()
                                {
                                    @Override
                                    public void mouseMoved( MouseMotionEvent event, GElement self )
                                    {
                                        float x = rng.nextFloat() * panel.VIEWPORT_WIDTH - panel.VIEWPORT_WIDTH / 2;
                                        float y = rng.nextFloat() * panel.VIEWPORT_HEIGHT - panel.VIEWPORT_HEIGHT / 2;
                                        // The new position is set before removal, so the ball
                                        // reappears there rather than where the pointer touched
                                        // it.
                                        self.setPosition( x, y );
                                        // The ball is taken out at once and put back 2 s later by
                                        // the shared showagain timer.
                                        balls.removeChild( self );
                                        // show the ball again after a delay
                                        showagain.schedule( new TimerTask()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Runs on the showagain thread 2000 ms after removal
                                                // and appends the same ball to the balls layer
                                                // again.
                                                balls.addChild( self );
                                            }
                                        }, 2000 );
                                    }
                                } ) );
                        // Counts spawned balls, not visible ones; hidden balls stay counted.
                        numballs++;
                        System.out.println( numballs );
                    }
                }
            }, 0, 1 );
            
            // Added first on the test layer, so every later test element is drawn over the big
            // center circle.
            testlayer.addChild( center );
            testlayer.addChild( new GCircle( 20f ).move( panel.VIEWPORT_WIDTH / 2, panel.VIEWPORT_HEIGHT / 2 )
                    .setFill( Color.BLUE ).setMouseEventListener( adapter ) );
            testlayer.addChild( new GCircle( 20f ).move( -panel.VIEWPORT_WIDTH / 2, panel.VIEWPORT_HEIGHT / 2 )
                    .setFill( Color.BLUE ).setMouseEventListener( adapter ) );
            testlayer.addChild( new GCircle( 20f ).move( -panel.VIEWPORT_WIDTH / 2, -panel.VIEWPORT_HEIGHT / 2 )
                    .setFill( Color.BLUE ).setMouseEventListener( adapter ) );
            testlayer.addChild( new GCircle( 20f ).move( panel.VIEWPORT_WIDTH / 2, -panel.VIEWPORT_HEIGHT / 2 )
                    .setFill( Color.BLUE ).setMouseEventListener( adapter ) );
            testlayer.addChild( new GRect( 0f, 0f, panel.VIEWPORT_WIDTH, panel.VIEWPORT_HEIGHT, true )
                    .setFill( Color.BLUE ).setOpacity( 0.1f ) );
            // Five circles share the center (300, 300) with radii 50 down to 10, smallest added
            // last and so drawn on top. A click there shows the adapter's setHandled at work.
            testlayer.addChild( new GCircle( 50f ).move( 300f, 300f ).setFill( Color.RED ).setMouseEventListener( adapter ) );
            testlayer.addChild( new GCircle( 40f ).move( 300f, 300f ).setFill( Color.GREEN ).setMouseEventListener( adapter ) );
            testlayer
                    .addChild( new GCircle( 30f ).move( 300f, 300f ).setFill( Color.YELLOW ).setMouseEventListener( adapter ) );
            testlayer.addChild( new GCircle( 20f ).move( 300f, 300f ).setFill( Color.BLUE ).setMouseEventListener( adapter ) );
            testlayer
                    .addChild( new GCircle( 10f ).move( 300f, 300f ).setFill( Color.ORANGE ).setMouseEventListener( adapter ) );
            
            // some shapes
            GElement rect = new GRect( 130f, 0, 100f, 50f, true ).setFill( Color.DARK_GRAY );
            GElement rect2 = new GRect( 130f, 0, 100f, 50f, false ).setFill( Color.ORANGE );
            GElement ellipse = new GEllipse( -130f, -50f, 100f, 50f ).setFill( Color.RED );
            GElement line = new GLine( 0f, 0f, 450f, 0f ).setStroke( Color.LIGHT_GRAY, 20f );
            GElement path = new GPath(
                    "M 10,30       A 20,20 0,0,1 50,30       A 20,20 0,0,1 90,30       Q 90,60 50,90       Q 10,60 10,30 z" )
                            .setFill( Color.RED );
            GElement hexagonp = new GHexagon( 70f, true ).setFill( Color.RED ).setOpacity( 1f );
            GElement hexagonf = new GHexagon( 70f, false ).setFill( Color.BLUE ).setOpacity( 0.3f );
            
            testlayer.addChild( rect );
            testlayer.addChild( rect2 );
            testlayer.addChild( ellipse );
            testlayer.addChild( line );
            testlayer.addChild( path );
            testlayer.addChild( hexagonp );
            testlayer.addChild( hexagonf );
            
            new Timer().scheduleAtFixedRate( new TimerTask()
            {
                @Override
                public void run()
                {
                    rect.rotate( 5f );
                    rect2.rotate( 5f );
                    ellipse.rotate( -5f );
                    line.rotate( 1f );
                }
            }, 0, 20 );
            
            // Moved 40 down from the origin; unlike the shapes, it has no listener.
            GText text = new GText( "SAG Test" );
            text.move( 0f, 40f );
            testlayer.addChild( text );
            
            // The frame was already shown right after construction; this call repeats that once
            // the scene is built.
            frame.setVisible( true );
            
            // A second TOP_LEFT layer, added after the one holding the cyan corner circle, so the
            // text block is drawn over that circle.
            GGroup textlayer = panel.addLayer( LayerPosition.TOP_LEFT );
            
            // Build text block with some boxed and colored text fields
            float s = 12f;
            // With s = 12, the three arguments are 14.4, 6 and 1440.
            GTextBlock textblock = new GTextBlock( 1.2f * s, 0.5f * s, 120f * s );
            
            // The width is read from the block once, here; later changes to the block's line width
            // do not resize this backdrop.
            GElement textlayerbg = new GRect( 0, 0, textblock.getMaxLineWidth(), panel.VIEWPORT_HEIGHT, false )
                    .setOpacity( 0.4f ).setFill( Color.MAGENTA );
            
            // Added before the text block, so the backdrop lies beneath the labels and takes wheel
            // events the labels mark handled.
            textlayer.addChild( textlayerbg );
            textlayer.addChild( textblock );
            int i = 0;
            // One label per installed family, numbered from 0 in the order the list returns.
            for ( String fontname : GText.getInstalledFontFamilyNames() )
            {
                // Label format is the index, a space, the family name and a trailing space, for
                // example "3 Serif ".
                String t = i + " " + fontname + " ";
                System.out.println( t );
                GText g = new GText( t );
                g.setFontFamily( fontname );
                g.setFontSize( s );
                
                g.setMouseEventListener( new MouseEventAdapter()
                {
                    @Override
                    public void mouseWheelMoved( MouseWheelEvent event, GElement self )
                    {
                        try
                        {
                            // Wheel up, a negative rotation, moves the label earlier in the block,
                            // and wheel down moves it later; failures from the move are printed
                            // and the event still counts as handled.
                            if ( event.getPreciseWheelRotation() < 0 ) textblock.renderChildEarlier( self );
                            else textblock.renderChildLater( self );
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace();
                        }
                        // Marking it handled keeps the same wheel turn from also reaching the
                        // backdrop, whose handler would change the line width.
                        event.setHandled();
                    }
                    
                    @Override
                    public void mouseEntered( MouseMotionEvent event, GElement self )
                    {
                        // Entering enlarges the label to 1.5, and no exit handler shrinks it back,
                        // so each hovered label stays enlarged. The block is asked to realign
                        // because the label's size changed.
                        self.setScale( 1.5f );
                        textblock.realignTextLater();
                        event.setHandled();
                    }
                } );
                
                // Labels are appended in loop order, which is the order the wheel handler later
                // changes.
                textblock.appendText( g );
                
                // Matches only when that exact family name sits at that exact index, trailing
                // space included, so on other systems neither branch may fire.
                if ( t.equals( "601 Ubuntu " ) )
                {
                    // A half-transparent light-blue box with padding 2 and 5 and corner radii of s
                    // / 2 = 6.
                    textblock.setBackgroundRect( g, Color.BLUE.brighter(), 0.5f ).setPadding( 2.0f, 5.0f )
                            .setCornerRadius( s / 2.0f, s / 2.0f );
                    
                }
                
                else if ( t.equals( "114 Impacted " ) )
                {
                    // Same kind of box in light green, with no padding or corner radius set.
                    textblock.setBackgroundRect( g, Color.GREEN.brighter(), 0.5f );
                    
                }
                
                i++;
            }
            // One alignment pass before the timer below takes over.
            textblock.realignText();
            
            new Timer().scheduleAtFixedRate( new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Realigns every 1 ms so scale changes and reordering show without waiting
                        // for another event.
                        textblock.realignText();
                    }
                    catch ( Exception e )
                    {
                        // Keeps an exception from ending the Timer thread, which would stop all
                        // later realignment.
                        e.printStackTrace();
                    }
                }
            }, 0, 1 );
            
            textlayerbg.setMouseEventListener( new MouseEventAdapter()
            {
                @Override
                public void mouseWheelMoved( MouseWheelEvent event, GElement self )
                {
                    // getWheelRotation counts whole notches, so each notch changes the width by 1:
                    // from 1440, one notch down gives 1441 and one notch up gives 1439.
                    textblock.setMaxLineWidth( textblock.getMaxLineWidth() + event.getWheelRotation() );
                    try
                    {
                        System.err.println( "Yeet1" );
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                    // Marks the event handled once the width has changed.
                    event.setHandled();
                }
            } );
            
            // main returns here, while the non-daemon timer threads keep the scene running.
            System.out.println( "Reached end." );
            
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Exits because timers started before the failure would otherwise keep the process
            // alive.
            System.exit( 1 );
        }
    }
}
