package sag.elements;

import com.kitfox.svg.SVGElement;
import com.kitfox.svg.SVGElementException;
import com.kitfox.svg.SVGException;
import com.kitfox.svg.animation.AnimationElement;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import sag.MultipleParentsException;
import sag.SAGPanel;
import sag.events.MouseButtonEvent;
import sag.events.MouseEventListener;
import sag.events.MouseMotionEvent;
import sag.events.MouseWheelEvent;

/**
 * This is the super class of all drawable elements. Extend it to create your own custom elements.<br/>
 * This class allows for changing the graphics attributes (e.g. the transformation) of the underlying svg element.
 * Furthermore, it specifies functions to handle the interaction with the panels.<br/>
 * For creating custom drawable elements, this is mainly of interest for:<ul>
 * <li> The constructor (if you use a custom extended {@link SVGElement}, it's constructor is necessary here).</li>
 * <li> The transforms function {@link #setPosition(float, float)} and {@link #move(float, float)}.</li>
 * <li> {@link #processMouseMotionEvent(MouseMotionEvent, List, List)}, {@link #processMouseButtonEvent(MouseButtonEvent, List)}, {@link #processMouseWheelEvent(MouseWheelEvent, List)} and {@link #executeUpdate()}. Don't forget to call super's function if you override these.
 * You can specify, how this element behaves in the respective events. If you do not override this, the {@link MouseEventListener} will behave as usual.</li>
 * </ul>
 */
public abstract class GElement implements Drawable {
	
	/**
	 * Every attribute setter and remover in this class changes this element.
	 */
	protected SVGElement rawSVGElement;
	
	/**
	 * When false, all three process methods return before reaching the listener.
	 */
	protected boolean handleMouseEvents = true;
	protected MouseEventListener mouseListener = null;
	/**
	 * Setting and dispatching the listener lock this object, not the instance monitor. A listener
	 * callback therefore runs without holding the element's own lock.
	 */
	protected final Object mouseListenerSync = new Object();
	
	/**
	 * The transform fields are read and written only in synchronized methods, so relative changes
	 * like move() read and write them as one step.
	 */
	protected float positionX = 0f;
	protected float positionY = 0f;
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	/**
	 * Rotation and both skews are in degrees.
	 */
	protected float rotation = 0f; //in degrees
	protected float skewX = 0f; //same here
	protected float skewY = 0f; //same here
	
	/**
	 * This stays null until attached, and update() does nothing while it is null.
	 */
	private SAGPanel panel = null;
	private GGroup parent = null;
	
	/**
	 * Updates the underlying svg "transform" attribute based on the settings for position, scale and rotation.
	 */
	protected synchronized void updateTransform() {
		// An SVG transform list is applied to the element's coordinates from right to left. Skew,
		// rotation and scale therefore act about the element's own origin before the translate
		// places it. For example, with position (10,0) and scale 2, the point (1,0) becomes (2,0)
		// and then (12,0). If translate came last, the point would become (22,0).
		String transform = "";
		transform += "translate("+positionX+" "+positionY+") ";
		transform += "scale("+scaleX+" "+scaleY+") ";
		transform += "rotate("+rotation+" 0 0) ";
		transform += "skewX("+skewX+") ";
		transform += "skewY("+skewY+") ";
		setXMLAttribute("transform", transform);
		update();
	}
	
	@Override
	public GElement getGElement() {
		return this;
	}
	
	/**
	 * Sets the position of this element at the given coordinates on the panel.
	 * @param x The x-coordinate to move this element to
	 * @param y The y-coordinate to move this element to
	 * @return this object
	 * @see #move(float, float)
	 */
	public synchronized GElement setPosition(float x, float y) {
		this.positionX = x;
		this.positionY = y;
		updateTransform();
		return this;
	}
	
	public synchronized float getPositionX() {
		return positionX;
	}
	
	public synchronized float getPositionY() {
		return positionY;
	}
	
	/**
	 * Moves this element by the given amount in x and y direction, respectively.
	 * @param dx The x-offset to move this element by
	 * @param dy The y-offset to move this element by
	 * @return this object
	 * @see #setPosition(float, float)
	 */
	public synchronized GElement move(float dx, float dy) {
		// Offsets add to the current position, so an element at (3,4) moved by (1,-2) ends at
		// (4,2).
		return setPosition(dx+getPositionX(), dy+getPositionY());
	}
	
	/**
	 * Sets the (relative) scale factor of this element.
	 * Be aware that this uses the same common factor for both x ad y direction. If you want to scale in only one direction, call {@link #setScale(float, float)}.
	 * @param s The scale factor to set for this element 
	 * @return this object
	 * @see #scale(float, float)
	 */
	public synchronized GElement setScale(float s) {
		return setScale(s, s);
	}
	
	/**
	 * Sets the (relative) scale factors of this element for x and y-direction, respectively.<br/>
	 * Furthermore, the scale factor can also be used to "flip" the element vertically and/or horizontally:
	 * Just use negative scale factors.
	 * @param sx The scale factor in x-direction to set for this element
	 * @param sy The scale factor in y-direction to set for this element
	 * @return this object
	 * @see #scale(float, float)
	 */
	public synchronized GElement setScale(float sx, float sy) {
		this.scaleX = sx;
		this.scaleY = sy;
		updateTransform();
		return this;
	}
	
	public synchronized float getScaleX() {
		return scaleX;
	}
	
	public synchronized float getScaleY() {
		return scaleY;
	}
	
	/**
	 * Scales with this element by the given factors for the x and y direction, respectively.<br/>
	 * @param dsx The scale factor in x-direction to scale by
	 * @param dsy The scale factor in y-direction to scale by
	 * @return this object
	 * @see #setScale(float, float)
	 */
	public synchronized GElement scale(float dsx, float dsy) {
		// Factors multiply the current scale. A scale of (2,2) scaled by (0.5,3) becomes (1,6).
		return setScale(dsx*getScaleX(), dsy*getScaleY());
	}
	
	/**
	 * Scales with this element by the given factor.<br/>
	 * @param ds The scale factor to scale by
	 * @return this object
	 * @see #scale(float, float)
	 */
	public synchronized GElement scale(float ds) {
		return scale(ds, ds);
	}
	
	/**
	 * Flips this element vertically (i.e. reflect it with respect to the horizontal axis). Equivalent to calling {@link #scale(float, float)} with ({@code 1, -1}).
	 * @return this object
	 */
	public synchronized GElement flipVertical() {
		// A flip is relative, so flipping twice restores the original orientation.
		return scale(1, -1);
	}
	
	/**
	 * Flips this element horizontally (i.e. reflect it with respect to the vertical axis). Equivalent to calling {@link #scale(float, float)} with ({@code -1, 1}).
	 * @return this object
	 */
	public synchronized GElement flipHorizontal() {
		return scale(-1, 1);
	}
	
	/**
	 * Sets the rotation angle of this element.<br/>
	 * Furthermore, this uses the "degree" system, not the radians system for angles!
	 * @param a The rotation angle to set for this element
	 * @return this object
	 * @see #rotate(float)
	 */
	public synchronized GElement setRotation(float a) {
		this.rotation = a;
		updateTransform();
		return this;
	}
	
	public synchronized float getRotation() {
		return rotation;
	}
	
	/**
	 * Rotates the element by the given angle.
	 * Relative to the previous rotation (i.e. rotation sums up).
	 * @param da The rotation angle to rotate this element by
	 * @return this object
	 * @see #setRotation(float)
	 */
	public synchronized GElement rotate(float da) {
		// Angles add up without being wrapped into 0..360, so 350 rotated by 20 is stored as 370.
		return setRotation(da+getRotation());
	}
	
	/**
	 * Sets the skew angles of this element for the x and y direction, respectively.<br/>
	 * Furthermore, this uses the "degree" system, not the radians system for angles!
	 * @param ax The skew angle in x-direction to set for this element
	 * @param ay The skew angle in y-direction to set for this element
	 * @return this object
	 * @see #skew(float, float)
	 */
	public synchronized GElement setSkew(float ax, float ay) {
		this.skewX = ax;
		this.skewY = ay;
		updateTransform();
		return this;
	}
	
	/**
	 * Gets the skew angle of this element in x-direction.<br/>
	 * Furthermore, this uses the "degree" system, not the radians system for angles!
	 * @return The skew angle in x-direction
	 * @see #setSkew(float, float)
	 */
	public synchronized float getSkewX() {
		return skewX;
	}
	
	/**
	 * Gets the skew angle of this element in y-direction.<br/>
	 * Furthermore, this uses the "degree" system, not the radians system for angles!
	 * @return The skew angle in y-direction
	 * @see #setSkew(float, float)
	 */
	public synchronized float getSkewY() {
		return skewY;
	}
	
	/**
	 * Skews the element by the given angles for the x and y direction, respectively.
	 * Relative to the previous skew (i.e. skew angles sum up).
	 * @param dax The skew angle in x-direction to skew this element by
	 * @param day The skew angle in y-direction to skew this element by
	 * @return this object
	 * @see #setSkew(float, float)
	 */
	public synchronized GElement skew(float dax, float day) {
		return setSkew(dax+getSkewX(), day+getSkewY());
	}
	
	/**
	 * Creates a new {@code GElement} with the given {@link SVGElement}.
	 * You must create and initialize the {@link SVGElement} BEFORE creating the {@link GElement} with it.<br/>
	 * <b>WARNING:</b> You must call super(rawSVGElement) within your constructor!
	 * @param rawSVGElement to build the GElement around
	 */
	protected GElement(SVGElement rawSVGElement) {
		// The field must be set before updateTransform, because setAttribute uses it. No panel is
		// set yet, so the update calls here queue nothing.
		this.rawSVGElement = rawSVGElement;
		updateTransform();
		update();
	}
	
	/**
	 * Updates this element. This is a sort of "delayed" updating routine.
	 * Note that you must have a panel set up for this to have an effect!
	 */
	public void update() {
		// This only queues the element; the panel calls executeUpdate later.
		if (panel != null) {
			panel.queueUpdateWhileRendering(this);
		}
	}
	
	/**
	 * Updates this element.
	 * Do NOT ever call this method yourself.
	 * It will be called by the {@link SAGPanel} which this {@link GElement} is part of.
	 * @return true if the geometry extend changed (automatically recomputed by the underlying {@link SVGElement}), false else.
	 */
	public boolean executeUpdate() {
		try {
			// Both failure paths end in false, so the caller treats a failure as no change in
			// geometry.
			return rawSVGElement.updateTime(0d);
		} catch (SVGException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			//the element wasn't properly initialized! no matter. Schedule the update for later.
			update();
		}
		return false;
	}
	
	/**
	 * Sets the stroke & stroke width for this {@link GElement}. For details see {@link #setStroke(Color)} and/or {@link #setStrokeWidth(float)}, respectively.
	 * @param c The new color to set for the stroke
	 * @param width The new width the stroke should have
	 * @return this object
	 * @see #setStroke(Color)
	 * @see #setStrokeWidth(float)
	 */
	public GElement setStroke(Color c, float width) {
		// The width is written before the colour, and each write queues its own update.
		setStrokeWidth(width);
		return setStroke(c);
	}
	
	/**
	 * Sets the stroke color for this {@link GElement}. It may be unset by calling {@link #unsetStroke()}.
	 * @param c The new color to set for the stroke
	 * @return this object
	 */
	public GElement setStroke(Color c) {
		return setStroke(GElement.getRGBStringFromColor(c));
	}
	
	/**
	 * Sets the stroke color for this {@link GElement}. This must correspond to an SVG-style RGB color description. It may be unset by calling {@link #unsetStroke()}.<br/>
	 * For a convenience method to set the stroke with a {@link Color}, see {@link #setStroke(Color)} and/or {@link #setStroke(Color, float)}, respectively.
	 * @param s The new color code to set for the stroke
	 * @return this object
	 * @see #setStroke(Color)
	 */
	public GElement setStroke(String s) {
		return setXMLAttribute("stroke", s);
	}
	
	/**
	 * Unsets/removes the stroke for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStroke() {
		return removeXMLAttribute("stroke");
	}
	
	/**
	 * Sets the stroke opacity for this {@link GElement}. It may be unset by calling {@link #unsetStrokeOpacity()}.
	 * @param opacity The new stroke opacity
	 * @return this object
	 */
	public GElement setStrokeOpacity(float opacity) {
		return setXMLAttribute("stroke-opacity", opacity);
	}
	
	/**
	 * Unsets/removes the stroke opacity for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStrokeOpacity() {
		return removeXMLAttribute("stroke-opacity");
	}
	
	/**
	 * Sets the stroke width for this {@link GElement}. It may be unset by calling {@link #unsetStrokeWidth()}.
	 * @param width The new width the stroke should have
	 * @return this object
	 */
	public GElement setStrokeWidth(float width) {
		return setXMLAttribute("stroke-width", width);
	}
	
	/**
	 * Unsets/removes the stroke width for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStrokeWidth() {
		return removeXMLAttribute("stroke-width");
	}
	
	/**
	 * Sets the pattern of dashes and gaps used to paint the stroke for this {@link GElement}.
	 * This is specified as a list of points, each giving a dash length (x) and the gap after it (y).
	 * It will be converted into an SVG-style representation.
	 * It may be unset by calling {@link #unsetStrokePattern()}.
	 * @param pattern The pattern to set for the element
	 * @return this object
	 */
	public GElement setStrokePattern(List<Point2D.Float> pattern) {
		// Each point gives its two numbers, dash then gap, joined with single spaces. An empty
		// list writes an empty attribute rather than removing it; unsetStrokePattern removes it.
		String val = "";
		for (int i=0;i<pattern.size();i++) {
			if (i != 0) {
				val += " ";
			}
			val += pattern.get(i).x + " " + pattern.get(i).y;
		}
		setXMLAttribute("stroke-dasharray", val);
		return this;
	}
	
	/**
	 * Unsets/removes the pattern of dashes and gaps used to paint the stroke for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStrokePattern() {
		return removeXMLAttribute("stroke-dasharray");
	}
	
	/**
	 * Sets the offset for the pattern of dashes and gaps used to paint the stroke for this {@link GElement}
	 * It may be unset by calling {@link #unsetStrokePatternOffset()}.
	 * @param offset The offset to set
	 * @return this object
	 */
	public GElement setStrokePatternOffset(float offset) {
		return setXMLAttribute("stroke-dashoffset", offset);
	}
	
	/**
	 * Unsets/removes the offset for the pattern of dashes and gaps used to paint the stroke for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStrokePatternOffset() {
		return removeXMLAttribute("stroke-dashoffset");
	}
	
	/**
	 * Sets the endofline style for this {@link GElement}. It may be unset by calling {@link #unsetStrokeLinecap()}.
	 * @param linecap The line ending style to set
	 * @return this object
	 */
	public GElement setStrokeLinecap(Linecap linecap) {
		return setXMLAttribute("stroke-linecap", linecap.toString());
	}
	
	/**
	 * Unsets/removes the endofline style for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStrokeLinecap() {
		return removeXMLAttribute("stroke-linecap");
	}
	
	/**
	 * Sets the linejoin style for this {@link GElement}. It may be unset by calling {@link #unsetStrokeLinejoin()}.
	 * @param linejoin The line join style to set
	 * @return this object
	 */
	public GElement setStrokeLinejoin(Linejoin linejoin) {
		return setXMLAttribute("stroke-linejoin", linejoin.toString());
	}
	
	/**
	 * Unsets/removes the linejoin style for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetStrokeLinejoin() {
		return removeXMLAttribute("stroke-linejoin");
	}
	
	
	/**
	 * Sets the visibility of this graphical element. Additionally, this controls whether or not this object
	 * will handle mouse event listeners, see below for details.
	 * @param visible Set to 'false' to make this element invisible. Otherwise, set to 'true'.
	 * @param handleMouseEvents Set to 'false' to make sure this element never triggers any mouse event listeners.
	 * Otherwise, it will trigger them as specified.
	 * @return this object
	 * @see #setMouseEventListener(MouseEventListener)
	 */
	public synchronized GElement setDisplay(boolean visible, boolean handleMouseEvents) {
		// When visible, the display attribute is removed rather than set to a value, so the
		// default display applies again. Mouse handling is set separately: a hidden element with
		// handleMouseEvents true still reaches its listener.
		if (visible) {
			removeXMLAttribute("display");
		} else {
			setXMLAttribute("display", "none");
		}
		this.handleMouseEvents = handleMouseEvents;
		return this;
	}
	
	/**
	 * Sets the fill color for this {@link GElement}. It may be unset by calling {@link #unsetFill()}.
	 * @param c The fill color
	 * @return this object
	 */
	public GElement setFill(Color c) {
		return setFill(GElement.getRGBStringFromColor(c));
	}
	
	/**
	 * Sets the fill color for this {@link GElement}. It may be unset by calling {@link #unsetFill()}.
	 * <b>WARNING:</b> This uses SVG-style color descriptions.
	 * @param s The SVG-style RGB color description to set
	 * @return this object
	 */
	public GElement setFill(String s) {
		// Fill is stored as a CSS attribute, while stroke and opacity are stored as XML
		// attributes. A remove call must use the same type as the matching set call, or the value
		// stays.
		return setCSSAttribute("fill", s);
	}
	
	/**
	 * Unsets/removes the fill for this {@link GElement}.
	 * @return this object
	 * @see #setFill(Color)
	 * @see #setFill(String)
	 */
	public GElement unsetFill() {
		return removeCSSAttribute("fill");
	}
	
	/**
	 * Sets the fill opacity for this {@link GElement}. It may be unset by calling {@link #unsetFillOpacity()}.
	 * @param opacity The fill opacity to set
	 * @return this object
	 */
	public GElement setFillOpacity(float opacity) {
		return setCSSAttribute("fill-opacity", opacity);
	}
	
	/**
	 * Unsets/removes the fill opacity for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetFillOpacity() {
		return removeCSSAttribute("fill-opacity");
	}
	
	/**
	 * Sets the total opacity for this {@link GElement}. It may be unset by calling {@link #unsetOpacity()}.
	 * @param opacity The opacity to set
	 * @return this object
	 */
	public GElement setOpacity(float opacity) {
		return setXMLAttribute("opacity", opacity);
	}
	
	/**
	 * Unsets/removes the opacity for this {@link GElement}.
	 * @return this object
	 */
	public GElement unsetOpacity() {
		return removeXMLAttribute("opacity");
	}
	
	
	protected synchronized GElement removeCSSAttribute(String name) {
		rawSVGElement.removeAttribute(name, AnimationElement.AT_CSS);
		update();
		return this;
	}
	
	protected GElement setCSSAttribute(String name, float value) {
		setCSSAttribute(name, String.valueOf(value));
		return this;
	}
	
	protected GElement setCSSAttribute(String name, String value) {
		setAttribute(name, AnimationElement.AT_CSS, value);
		return this;
	}
	
	protected synchronized GElement removeXMLAttribute(String name) {
		rawSVGElement.removeAttribute(name, AnimationElement.AT_XML);
		update();
		return this;
	}
	
	protected GElement setXMLAttribute(String name, float value) {
		setXMLAttribute(name, String.valueOf(value));
		return this;
	}
	
	protected GElement setXMLAttribute(String name, String value) {
		setAttribute(name, AnimationElement.AT_XML, value);
		return this;
	}
	
	protected synchronized void setAttribute(String name, int attribType, String value) {
		try {
			// An existing attribute is overwritten, and a missing one is added. An
			// SVGElementException is only printed, and an update is still queued.
			if (rawSVGElement.hasAttribute(name, attribType)) {
				rawSVGElement.setAttribute(name, attribType, value);
			} else {
				rawSVGElement.addAttribute(name, attribType, value);
			}
		} catch (SVGElementException e) {
			e.printStackTrace();
		}
		update();
	}
	
	/**
	 * Adds a {@link MouseEventListener} to this object. Replaces any previous {@link MouseEventListener}.<br/>
	 * You can remove the {@link MouseEventListener} again by calling this
	 * method again with a value of null:
	 * <pre><code>oval.setMouseEventListener(null);</code></pre>
	 * @param mouseListener {@link MouseEventListener} that should be added to this object, or null to remove it.
	 * @return this object
	 */
	public GElement setMouseEventListener(MouseEventListener mouseListener) {
		// Replaces any previous listener; null removes it, and each process method then returns
		// early.
		synchronized(mouseListenerSync) {
			this.mouseListener = mouseListener;
		}
		return this;
	}
	
	/**
	 * Checks whether this element lies on one of the given picked element paths.
	 * @param picked the list of picked element paths for the current mouse position, may be null.
	 * @return true, if the underlying {@link SVGElement} is contained in one of the paths.
	 */
	protected boolean amIPicked(List<List<SVGElement>> picked) {
		// A null list counts as nothing picked.
		if (picked == null) {
			return false;
		}
		for (List<SVGElement> path: picked) {
			if (path.contains(rawSVGElement)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Processes the given mouse motion event on this element. This will trigger the appropriate mouse listeners, of course.
	 * @param mouseEvent The {@link MouseMotionEvent} to be processed here. The event might affect this object or not.
	 * @param picked the list of picked element paths for the current mouse position
	 * @param prevPicked the list of picked element paths from the last considered event
	 */
	public void processMouseMotionEvent(MouseMotionEvent mouseEvent, List<List<SVGElement>> picked, List<List<SVGElement>> prevPicked) {
		synchronized(mouseListenerSync) {
			if (mouseListener == null) {
				return;
			}
			
			if (!handleMouseEvents) {
				return;
			}
			
			// The event follows from comparing the current and previous picks. Picked now but not
			// before sends entered, and picked before but not now sends exited. Picked in both
			// sends moved, and picked in neither sends nothing.
			final boolean amPicked = amIPicked(picked);
			final boolean amPrevPicked = amIPicked(prevPicked);
			
			if (!amPicked && !amPrevPicked) {
				return;
			}
			if (amPicked && !amPrevPicked) {
				mouseListener.mouseEntered(mouseEvent, this);
				return;
			}
			if (!amPicked && amPrevPicked) {
				mouseListener.mouseExited(mouseEvent, this);
				return;
			}
			mouseListener.mouseMoved(mouseEvent, this);
		}
	}
	
	/**
	 * Processes the given mouse button event and triggers the fitting listener.
	 * @param mouseEvent The {@link MouseButtonEvent} to be processed here.
	 * @param picked the list of picked element paths for the current mouse position
	 */
	public void processMouseButtonEvent(MouseButtonEvent mouseEvent, List<List<SVGElement>> picked) {
		synchronized(mouseListenerSync) {
			if (mouseListener == null) {
				return;
			}
			if (!handleMouseEvents) {
				return;
			}
			// Button event types other than these three reach no listener.
			switch(mouseEvent.getMouseButonEventType()) {
			case CLICKED:
				mouseListener.mouseClicked(mouseEvent, this);
				break;
			case PRESSED:
				mouseListener.mousePressed(mouseEvent, this);
				break;
			case RELEASED:
				mouseListener.mouseReleased(mouseEvent, this);
				break;
			}
		}
	}
	
	/**
	 * Processes the given mouse wheel event and triggers the fitting listener.
	 * @param mouseWheelEvent The {@link MouseWheelEvent} to be processed here.
	 * @param picked the list of picked element paths for the current mouse position
	 */
	public void processMouseWheelEvent(MouseWheelEvent mouseWheelEvent, List<List<SVGElement>> picked) {
		synchronized(mouseListenerSync) {
			if (mouseListener == null) {
				return;
			}
			if (!handleMouseEvents) {
				return;
			}
			mouseListener.mouseWheelMoved(mouseWheelEvent, this);
		}
	}
	
	/**
	 * Sets the parent of this {@link GElement}. This is usually done automatically by {@link GGroup}.
	 * If the new parent is attached to a {@link SAGPanel}, this element is attached to it as well.
	 * @param parent The new parent of this {@link GElement}
	 * @throws MultipleParentsException if the {@link GElement} already has a different parent
	 */
	public synchronized void setParent(GGroup parent) throws MultipleParentsException {
		// Setting the same parent again, or null, is always allowed. Moving to a different group
		// requires setting null first.
		if ((this.parent != null) && (parent != null) && (this.parent != parent)) {
			throw new MultipleParentsException(this, this.parent, parent);
		}
		this.parent = parent;
		// The panel is inherited only when the new parent is already attached to one.
		if ((parent != null) && (parent.getRootSAGPanel() != null)) {
			setRootSAGPanel(parent.getRootSAGPanel());
		} else {
			update(); //automatically forwarded by setRootSAGPanel, if executed
		}
	}
	
	/**
	 * Gets the parent of this {@link GElement}. If someone else overrides this, be sure to override {@link #setParent(GGroup)} too!
	 * @return The parent of this {@link GElement}, which may be null.
	 */
	public synchronized GGroup getParent() {
		return this.parent;
	}
	
	/**
	 * This method sets the specified {@link SAGPanel} as the panel for this object.
	 * @param panel The {@link SAGPanel} this object is attached to, or null.
	 * @see #getRootSAGPanel()
	 */
	public synchronized void setRootSAGPanel(SAGPanel panel) {
		// The element is queued on the new panel straight away.
		this.panel = panel;
		update();
	}
	/**
	 * Gets the {@link SAGPanel} of this {@link GElement}.
	 * If someone else overrides this, be sure to override {@link #setRootSAGPanel(SAGPanel)} too!
	 * @return The {@link SAGPanel} this {@link GElement} is attached to, null if it is not attached to any.
	 * @see #setRootSAGPanel(SAGPanel)
	 */
	public synchronized SAGPanel getRootSAGPanel() {
		return this.panel;
	}
	
	/**
	 * Converts a color to an SVG-style color string.<br/>
	 * This is the method that is used internally for setStroke() and setFill(), so you can make use of it, if you need to.
	 * @param c The color to convert into a SVG-style string
	 * @return a String in SVG-style color representation based by the given Color
	 * @see #setStroke(Color)
	 * @see #setStroke(Color, float)
	 * @see #setStroke(String)
	 * @see #setFill(Color)
	 * @see #setFill(String)
	 */
	public static String getRGBStringFromColor(Color c) {
		// The alpha channel is dropped, so a red Color with alpha 128 gives "rgb(255,0,0)". Use
		// the opacity setters for transparency.
		return "rgb("+c.getRed()+","+c.getGreen()+","+c.getBlue()+")";
	}
	
}
