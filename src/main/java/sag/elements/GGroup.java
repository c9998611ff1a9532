package sag.elements;

import com.kitfox.svg.Group;
import com.kitfox.svg.SVGElement;
import com.kitfox.svg.SVGElementException;
import com.kitfox.svg.SVGException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import sag.ChildNotFoundException;
import sag.MultipleParentsException;
import sag.SAGPanel;
import sag.events.MouseButtonEvent;
import sag.events.MouseMotionEvent;
import sag.events.MouseWheelEvent;

/**
 * This class implements {@link Iterable} and allows users to manage all added {@link GElement}s.
 */
public class GGroup extends GElement implements Iterable<GElement> {

	/**
	 * Maps each raw SVG element to its wrapper, so mouse picking, which reports raw elements, can
	 * find the child GElement. This map must stay in step with orderedchildren.
	 */
	final private HashMap<SVGElement, GElement> children = new HashMap<>();
	/**
	 * Rendering order. Index 0 is drawn first. Swaps are applied to this list at once and to the raw
	 * group in turn with the queued inserts and removals, so the two orders agree once those ran.
	 */
	final private List<GElement> orderedchildren = new ArrayList<>();

	/**
	 * Constructor.
	 */
	public GGroup() {
		super(new GroupWrapper());
	}

	/**
	 * Get's this Groups raw <i>SVG-Salamander</i> group
	 *
	 * @return this Groups raw <i>SVG-Salamander</i> group
	 */
	public Group getRawSVGGroup() {
		return (Group)rawSVGElement;
	}

	/**
	 * Add a child {@link Drawable} to this group.
	 *
	 * @param child The child to add
	 * @throws MultipleParentsException Will be thrown and the child not be added if an object may not be
	 * member of more than one {@link GGroup}.<br> This usually happens if you add it to more than one
	 * GGroup or the root node of a {@link SAGPanel}.<br> In this case, first remove the child from it's
	 * parent.
	 * @see #removeChild(Drawable)
	 */
	public synchronized void addChild(final Drawable child) throws MultipleParentsException {
		final GElement e = child.getGElement();

		// setParent runs before the duplicate check, so a child already owned by another group
		// throws MultipleParentsException before anything changes. Re-adding to this same group
		// changes nothing except the call to update().
		e.setParent(this);

		if(!children.containsKey(e.rawSVGElement)) {
			// Changing the raw SVG tree while the panel renders is deferred to the render thread.
			// With no root panel, the change is applied at once.
			final Runnable later = new Runnable() {

				@Override
				public void run() {
					try {
						synchronized(getRawSVGGroup()) {
							getRawSVGGroup().loaderAddChild(null, e.rawSVGElement);
						}
					}catch(final SVGElementException svge) {
						svge.printStackTrace();
						System.err.println("Error while executing delayed instruction. PLEASE CONTACT ALEX ABOUT THIS!");
					}
					// A GText is updated again once it is really attached to the SVG tree, since
					// its layout may depend on the tree.
					if(e instanceof GText)
						e.update();
				}
			};

			if(getRootSAGPanel() != null)
				getRootSAGPanel().queueExecuteWhileRendering(later);
			else
				later.run();

			// The bookkeeping is updated right away, even if the raw insert is still queued, so
			// index queries reflect the new child immediately.
			children.put(e.rawSVGElement, e);
			orderedchildren.add(e);
			e.update();
		}

		update();
	}

	/**
	 * Add and move a child {@link Drawable} to the specified location within this group. This does not
	 * move the child in the render order. To move an element in render order, use
	 * {@link #setChildRenderingIndex(Drawable, int)}.
	 *
	 * @param child THe child to add
	 * @param x Where to place it
	 * @param y Where to place it
	 * @throws MultipleParentsException Will be thrown and the child not be added if an object may not be
	 * member of more than one {@link GGroup}.<br> This usually happens if you add it to more than one
	 * GGroup or the root node of a {@link SAGPanel}.<br> In this case, first remove the child from it's
	 * parent.
	 * @see #removeChild(Drawable)
	 * @see #addChild(Drawable)
	 */
	public synchronized void addChild(final Drawable child, final float x, final float y) throws MultipleParentsException {
		addChild(child);
		child.getGElement().move(x, y);
	}

	/**
	 * Removes a child that has been added to this group before. (via
	 * {@link #addChild(Drawable, float, float)} or {@link #addChild(Drawable)})
	 *
	 * @param child The child to remove
	 */
	public synchronized void removeChild(final Drawable child) {
		final GElement e = child.getGElement();

		if(children.containsKey(e.rawSVGElement)) {
			final Runnable later = new Runnable() {

				@Override
				public void run() {
					try {
						synchronized(getRawSVGGroup()) {
							getRawSVGGroup().removeChild(e.rawSVGElement);
						}
					}catch(final SVGElementException svge) {
						svge.printStackTrace();
						System.err.println("Error while executing delayed instruction. PLEASE CONTACT ALEX ABOUT THIS!");
					}
				}
			};

			if(getRootSAGPanel() != null)
				getRootSAGPanel().queueExecuteWhileRendering(later);
			else
				later.run();

			// The bookkeeping is dropped at once, even while the raw removal may still be queued.
			// Removing a child that is not present changes nothing except the call to update().
			children.remove(e.rawSVGElement);
			orderedchildren.remove(e);
			e.setParent(null);
		}

		update();
	}

	/**
	 * Get's the rendering index of a child (scheduled rendering, also see
	 * {@link #renderChildFirst(Drawable)} and {@link #setChildRenderingIndex(Drawable, int)}), so that
	 * the value can be used with {@link #getChildByRenderingIndex(int)}.
	 *
	 * @param child The child
	 * @return The rendering index of the child
	 * @throws ChildNotFoundException Will be thrown if the child was not added before or removed
	 */
	public synchronized int indexOfChild(final Drawable child) throws ChildNotFoundException {
		final GElement e = child.getGElement();

		final int i = orderedchildren.indexOf(e);

		if(i < 0)
			throw new ChildNotFoundException(i + ": " + e.toString());

		return i;
	}

	/**
	 * Exchange the rendering indices, so that both children defined change place. Note that the
	 * children have to be added to this {@link GGroup}.
	 *
	 * @param a First child
	 * @param b Second child
	 * @throws ChildNotFoundException Will be thrown if a child was not added to this {@link GGroup}.
	 * @see #indexOfChild(Drawable)
	 */
	public synchronized void swapChildren(final Drawable a, final Drawable b) throws ChildNotFoundException {
		final int i = indexOfChild(a);
		final int j = indexOfChild(b);
		// Like the raw insert and removal, the raw swap is deferred to the render thread, so it runs
		// after the queued changes that the indices already count. SVG Salamander swaps before it
		// rebuilds, so orderedchildren is swapped at once, even if the rebuild throws.
		final Runnable later = new Runnable() {

			@Override
			public void run() {
				try {
					synchronized(getRawSVGGroup()) {
						getRawSVGGroup().swapChildren(i, j);
					}
				}catch(final SVGException svge) {
					svge.printStackTrace();
					System.err.println("Error while swapping children. PLEASE CONTACT ALEX ABOUT THIS!");
				}
			}
		};

		if(getRootSAGPanel() != null)
			getRootSAGPanel().queueExecuteWhileRendering(later);
		else
			later.run();

		Collections.swap(orderedchildren, i, j);
		update();
	}

	/**
	 * Only a {@link GElement}s that has already been added to this group via
	 * {@link #addChild(Drawable)} or {@link #addChild(Drawable, float, float)} (and has not been
	 * removed since) can be accessed in this way.
	 *
	 * @param index The scheduled (rendering, see {@link #renderChildFirst(Drawable)} and
	 * {@link #setChildRenderingIndex(Drawable, int)} or {@link #swapChildren(Drawable, Drawable)}) index
	 * of the {@link GElement} to access (use {@link #indexOfChild(Drawable)} to get this index)
	 * @return The child specified at the specified index
	 * @throws ChildNotFoundException Will be thrown if no child is at the specified index
	 * @see #getNumChildren()
	 */
	public synchronized GElement getChildByRenderingIndex(final int index) throws ChildNotFoundException {
		try {
			return orderedchildren.get(index);
		}catch(final IndexOutOfBoundsException e) {
			throw new ChildNotFoundException("No child in this GGroup has the rendering index " + index + ".");
		}
	}

	/**
	 * Exchanges the rendering index of this child with the prior child. In case it is already the
	 * first, calling this method has no effect. Note that the child has to be added to this
	 * {@link GGroup}.
	 *
	 * @param child The child
	 * @return The index after this operation
	 * @throws ChildNotFoundException Will be thrown if the child is not in this {@link GGroup}.
	 * @see #renderChildBefore(Drawable, Drawable)
	 */
	public synchronized int renderChildEarlier(final Drawable child) throws ChildNotFoundException {
		final GElement ea = child.getGElement();

		final int ia = indexOfChild(child);

		// Index 0 is already first, so nothing moves.
		if(ia <= 0)
			return ia;

		final GElement eb = getChildByRenderingIndex(ia - 1);

		swapChildren(ea, eb);

		return ia - 1;
	}

	/**
	 * Exchanges the rendering index of this child with the next child. In case it is already the
	 * last, calling this method has no effect. Note that the child has to be added to this
	 * {@link GGroup}.
	 *
	 * @param child The child
	 * @return The index after this operation
	 * @throws ChildNotFoundException Will be thrown if the child is not in this {@link GGroup}.
	 * @see #renderChildAfter(Drawable, Drawable)
	 */
	public synchronized int renderChildLater(final Drawable child) throws ChildNotFoundException {
		final GElement ea = child.getGElement();

		final int ia = indexOfChild(child);

		if(ia >= getNumChildren() - 1)
			return ia;

		final GElement eb = getChildByRenderingIndex(ia + 1);

		swapChildren(ea, eb);

		return ia + 1;
	}

	/**
	 * Ensures that the rendering index of a is not greater than the index of b. This is done by
	 * exchanging the index of a with the index of the prior child while the index of a is greater
	 * than the index of b.
	 *
	 * @param a Child to move
	 * @param b Child that a should be in front of
	 * @throws ChildNotFoundException Will be thrown if a child is not in this {@link GGroup}.
	 */
	public synchronized void renderChildBefore(final Drawable a, final Drawable b) throws ChildNotFoundException {
		// Each pass moves a one step earlier, so this runs at most (index of a minus index of b)
		// swaps. When a and b are the same child, it never loops.
		while(indexOfChild(a) > indexOfChild(b))
			renderChildEarlier(a);
	}

	/**
	 * Works like {@link #renderChildBefore(Drawable, Drawable)}
	 *
	 * @param a Child to move
	 * @param b Child that a should be behind
	 * @throws ChildNotFoundException Will be thrown if a child is not in this {@link GGroup}.
	 */
	public synchronized void renderChildAfter(final Drawable a, final Drawable b) throws ChildNotFoundException {
		while(indexOfChild(a) < indexOfChild(b))
			renderChildLater(a);
	}

	/**
	 * Equivalent to calling {@link #renderChildEarlier(Drawable)} until the children appears first. If
	 * it is already first, calling this has no effect.
	 *
	 * @param child The child
	 * @throws ChildNotFoundException Will be thrown if the child is not in this {@link GGroup}.
	 */
	public synchronized void renderChildFirst(final Drawable child) throws ChildNotFoundException {
		// Moving a to index 0 takes i swaps, for example 3 swaps from index 3.
		int i = indexOfChild(child);
		while(i > 0)
			i = renderChildEarlier(child);
	}

	/**
	 * Ensures that a child is rendered as last child. This is done by removing the child and adding
	 * it again.
	 *
	 * @param child That child that should be placed last in this group.
	 */
	public synchronized void renderChildLast(final Drawable child) {
		// Removing and re-adding appends the child at the end of orderedchildren. A child that is
		// not in this group is simply added at the end.
		removeChild(child);
		addChild(child);
	}

	/**
	 * Changes the rendering index of a child to a given value. In case, the children is already at the
	 * rendering index, calling this has no effect. Note that the child has to be added to this
	 * {@link GGroup}.
	 *
	 * @param child The child to adjust the rendering index of
	 * @param targetIndex The new rendering index of the child
	 * @throws ChildNotFoundException Will be thrown if the child is not in this {@link GGroup}.
	 * @throws IndexOutOfBoundsException Will be thrown if targetIndex is invalid
	 */
	public synchronized void setChildRenderingIndex(final Drawable child, final int targetIndex) throws ChildNotFoundException {
		// The range check runs before the lookup, so in an empty group any targetIndex throws
		// IndexOutOfBoundsException.
		if(targetIndex < 0 || targetIndex >= getNumChildren())
			throw new IndexOutOfBoundsException(targetIndex);

		int cur = indexOfChild(child);
		// Each step moves the child one place toward the target, so this takes |cur - targetIndex|
		// swaps.
		while(cur != targetIndex)
			if(cur < targetIndex)
				cur = renderChildLater(child);
			else
				cur = renderChildEarlier(child);
	}

	/**
	 * Specifies the number of children that were added to this {@link GGroup} and have not been removed
	 * since.
	 *
	 * @return The number of children in this group.
	 * @see #getChildByRenderingIndex(int)
	 */
	public synchronized int getNumChildren() {
		return orderedchildren.size();
	}

	/**
	 * Allows using <i>for</i>-loops to easily iterate over all added children ({@link GElement}s).<br>
	 * The <i>for</i>-loop is iterating in the order of the objects rendering index.
	 *
	 * @return An iterator
	 * @see #getNumChildren()
	 */
	@Override
	public synchronized Iterator<GElement> iterator() {
		// This returns the live list iterator. Adding or removing children while iterating makes
		// it fail.
		return orderedchildren.iterator();
	}

	@Override
	public void processMouseMotionEvent(final MouseMotionEvent mouseEvent, final List<List<SVGElement>> picked, final List<List<SVGElement>> prevPicked) {
		synchronized(mouseListenerSync) {
			if(!handleMouseEvents)
				return;

			// A group is handled if it is picked now or was picked before, so children still
			// receive exit events after the pointer leaves.
			if(!amIPicked(picked) && !amIPicked(prevPicked))
				return;

			super.processMouseMotionEvent(mouseEvent, picked, prevPicked);

			if(mouseEvent.isHandled())
				return;

			// LinkedHashSet keeps the order of first appearance and delivers each child at most
			// once, even if it shows up in several pick paths.
			final LinkedHashSet<GElement> needsProcessing = new LinkedHashSet<>();

			// Make sure mouseEvent and prevMouseEvent are propagated to all affected children
			if(picked != null) {
				for(final List<SVGElement> path:picked)
					for(final SVGElement raw:path) {
						final GElement ge = children.get(raw);
						if(ge != null)
							needsProcessing.add(ge);
					}
			}
			if(prevPicked != null) {
				for(final List<SVGElement> path:prevPicked)
					for(final SVGElement raw:path) {
						final GElement ge = children.get(raw);
						if(ge != null)
							needsProcessing.add(ge);
					}
			}

			// Pass the event to every affected child until one handles it
			final LinkedList<GElement> stack = new LinkedList<>();
			for(final GElement ge:needsProcessing)
				stack.push(ge); // Top to bottom
			// Delivery stops at the first child that handles the event. Children behind it never
			// see that event.
			for(final GElement ge:stack) {
				ge.processMouseMotionEvent(mouseEvent, picked, prevPicked);
				if(mouseEvent.isHandled())
					return;
			}
		}
	}

	@Override
	public void processMouseButtonEvent(final MouseButtonEvent mouseEvent, final List<List<SVGElement>> picked) {
		synchronized(mouseListenerSync) {
			if(!handleMouseEvents)
				return;
			if(!amIPicked(picked))
				return;

			super.processMouseButtonEvent(mouseEvent, picked);

			if(mouseEvent.isHandled())
				return;

			final LinkedHashSet<GElement> needsProcessing = new LinkedHashSet<>();

			// Make sure mouseEvent is propagated to all affected children
			if(picked != null)
				for(final List<SVGElement> path:picked)
					for(final SVGElement raw:path) {
						final GElement ge = children.get(raw);
						if(ge != null)
							needsProcessing.add(ge);
					}

			// Pass the event to every affected child until one handles it
			final LinkedList<GElement> stack = new LinkedList<>();
			for(final GElement ge:needsProcessing)
				stack.push(ge); // Top to bottom
			for(final GElement ge:stack) {
				ge.processMouseButtonEvent(mouseEvent, picked);
				if(mouseEvent.isHandled())
					return;
			}
		}
	}

	@Override
	public void processMouseWheelEvent(final MouseWheelEvent mouseWheelEvent, final List<List<SVGElement>> picked) {
		synchronized(mouseListenerSync) {
			if(!handleMouseEvents)
				return;
			if(!amIPicked(picked))
				return;

			super.processMouseWheelEvent(mouseWheelEvent, picked);
			if(mouseWheelEvent.isHandled())
				return;

			final LinkedHashSet<GElement> needsProcessing = new LinkedHashSet<>();
			// Make sure mouseWheelEvent is propagated to all affected children
			if(picked != null)
				for(final List<SVGElement> path:picked)
					for(final SVGElement raw:path) {
						final GElement ge = children.get(raw);
						if(ge != null)
							needsProcessing.add(ge);
					}
			// Pass the event to every affected child until one handles it
			final LinkedList<GElement> stack = new LinkedList<>();
			for(final GElement ge:needsProcessing)
				stack.push(ge); // Top to bottom
			for(final GElement ge:stack) {
				ge.processMouseWheelEvent(mouseWheelEvent, picked);
				if(mouseWheelEvent.isHandled())
					return;
			}
		}
	}

	@Override
	public synchronized void setRootSAGPanel(final SAGPanel panel) {
		// Returns early when the panel is unchanged, to avoid walking the whole subtree again.
		if(panel == getRootSAGPanel())
			return;
		super.setRootSAGPanel(panel);
		// The panel is passed down recursively, so every descendant queues deferred SVG changes on
		// the same panel.
		for(final GElement child:this)
			child.setRootSAGPanel(panel);
	}

}
