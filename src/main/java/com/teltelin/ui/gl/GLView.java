/*
 * Keeps a tree of views with bounds in parent coordinates, a set of flag bits, and a link to the
 * GLRootView the whole subtree is attached to. Measuring caches the last specs, and bounds changes
 * notify subclasses. Rendering walks the children in order, shifting the root's transformation
 * matrix to each child's origin and applying any running animation. A press goes to the child
 * under it, which then receives the rest of the gesture until it ends or is cancelled.
 */
package com.teltelin.ui.gl;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * A node in a tree of views drawn through a GLRootView. Children keep insertion order: later
 * children are drawn over earlier ones, and touch hit-testing tries them from last to first.
 */
public class GLView
{
	private Rect bounds = new Rect();
	protected final Rect padding = new Rect();
	private int tag = -1;
	private Object data = null;
	/**
	 * Bit 1 marks the view as hidden, and bit 2 records that onMeasure set a size. Bit 4 marks a
	 * pending relayout, which forces the next measure and bounds callback.
	 */
	private int flags = 0;
	private ArrayList children;
	private GLView parent;
	private int measuredWidth = 0;
	private int measuredHeight = 0;
	/**
	 * The last width and height specs passed to measure. They start at -1 so the first call always
	 * measures.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;
	private int scrollY = 0;
	private int scrollX = 0;
	private int reserved1 = 0;
	private int reserved2 = 0;
	
	private TouchListener touchListener;
	private GLRootView root;
	private Animation animation;
	/**
	 * The child that accepted the current gesture's press; later events of the gesture go straight
	 * to it.
	 */
	private GLView touchTarget;
	
	// visibility-related
	public final void setVisibility(int visibility)
	{
		if (visibility != getVisibility())
		{
			if (visibility == View.VISIBLE)
			{
				flags &= ~1;
			}
			else
			{
				flags |= 1;
			}
			
			dispatchVisibilityChanged(visibility);
			invalidate();
		}
	}
	
	public final int getVisibility()
	{
		// Reads only bit 1, so any non-VISIBLE value passed to setVisibility comes back as 1.
		return (flags & 1) == 0 ? View.VISIBLE : 1;
	}
	
	// children-related
	protected final void setParent(GLView parent)
	{
		if (this.parent != null)
		{
			// A view can have only one parent. removeChild clears the link, which is what lets
			// moveToFront add a child back.
			throw new IllegalStateException();
		}
		
		this.parent = parent;
		
		// Joining an attached parent attaches the whole new subtree to the same root.
		if (parent != null && parent.root != null)
		{
			attach(parent.root);
		}
	}
	
	public void clearChildren()
	{
		while (getChildCount() > 0)
		{
			removeChild(getChild(getChildCount() - 1));
		}
		
		children = null;
	}
	
	public final int getChildCount()
	{
		return children == null ? 0 : children.size();
	}
	
	public final GLView getChild(int index)
	{
		if (children == null)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		
		return (GLView) children.get(index);
	}
	
	public boolean removeChild(GLView child)
	{
		if (children == null)
		{
			return false;
		}
		
		if (children.remove(child))
		{
			if (this.touchTarget == child)
			{
				long time = SystemClock.uptimeMillis();
				// A child removed mid-gesture gets a synthetic cancel, so it can drop any pressed
				// state before it leaves the tree.
				MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
				child.dispatchTouchEvent(ev);
				this.touchTarget = null;
			}
			child.detach();
			child.parent = null;
			
			return true;
		}
		
		return false;
	}
	
	public void moveToFront(GLView child)
	{
		removeChild(child);
		addChild(child);
	}
	
	public void addChild(GLView child)
	{
		if (children == null)
		{
			children = new ArrayList();
		}
		
		children.add(child);
		child.setParent(this);
	}
	
	// bounds-related
	public final int getWidth()
	{
		return bounds.right - bounds.left;
	}
	
	public final int getHeight()
	{
		return bounds.bottom - bounds.top;
	}
	
	public final GLRootView getRoot()
	{
		return root;
	}
	
	public final void setTouchListener(TouchListener listener)
	{
		this.touchListener = listener;
	}
	
	public final void invalidate()
	{
		GLRootView root = this.root;
		
		if (root != null)
		{
			root.requestRender();
		}
	}
	
	public final void invalidateTree()
	{
		GLView view = this;
		
		while (true)
		{
			// Marks every ancestor up to the top view, so each of them measures again even when
			// its specs are unchanged.
			view.flags |= 4;
			
			if (view.parent != null)
			{
				view = view.parent;
			}
			else // view is the root view
			{
				break;
			}
		}
		
		GLRootView root = view.root;
		
		if (root != null)
		{
			root.invalidateRoot();
		}
	}
	
	public final void setTag(int tag)
	{
		this.tag = tag;
	}
	
	public final int getTag()
	{
		return this.tag;
	}
	
	public void setData(Object data)
	{
		this.data = data;
	}
	
	public final Object getData()
	{
		return this.data;
	}
	
	public final GLView getParent()
	{
		return this.parent;
	}
	
	// rendering-related
	protected void onPreRender(GLRootView root)
	{
	}
	
	protected void render(GLRootView root, GL11 gl)
	{
		onPreRender(root);
		
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			GLView child = getChild(i);
			
			// Hidden children still draw while an animation runs, which lets them animate out.
			if (child.getVisibility() == View.VISIBLE || child.animation != null)
			{
				int left = child.bounds.left - this.scrollX;
				int top = child.bounds.top - this.scrollY;
				Transformation transform = root.getTransformation();
				Matrix matrix = transform.getMatrix();
				// The shared matrix is moved to the child's origin, offset by this view's scroll,
				// and moved back after the child draws. Each sibling therefore starts from the
				// same matrix.
				matrix.preTranslate(left, top);
				
				Animation childAnimation = child.animation;
				
				if (childAnimation != null)
				{
					long currentTime = root.getTime();
					Transformation temp = root.getTempTransformation();
					
					// When the animation reports that it has ended, the child drops it, but the
					// transformation just written to temp is still applied for this frame.
					if (!childAnimation.getTransformation(currentTime, temp))
					{
						// the animation has finished
						child.animation = null;
					}
					
					// Requests another frame so the animation keeps advancing.
					invalidate();
					root.save();
					transform.compose(temp);
					root.applyTransformation(temp);
				}
				
				child.render(root, gl);
				
				if (childAnimation != null)
				{
					root.restore();
				}
				
				matrix.preTranslate(-left, -top);
			}
		}
	}
	
	// touch-related
	protected boolean onTouchEvent(MotionEvent event)
	{
		if (touchListener != null)
		{
			if (touchListener.onTouch(this, event) == true)
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean dispatchToChild(MotionEvent event, int x, int y, GLView child, boolean checkBounds)
	{
		Rect bounds = child.bounds;
		int offsetX = bounds.left;
		int offsetY = bounds.top;
		
		// Both the touch point and the child's bounds are in this view's space. The event is
		// shifted into the child's space and shifted back whether or not the child handles it.
		if (!checkBounds || (bounds.contains(x, y)))
		{
			event.offsetLocation(-offsetX, -offsetY);
			
			if (child.dispatchTouchEvent(event))
			{
				event.offsetLocation(offsetX, offsetY);
				return true;
			}
			event.offsetLocation(offsetX, offsetY);
		}
		
		return false;
	}
	
	protected boolean dispatchTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		
		if (touchTarget != null)
		{
			if (action != MotionEvent.ACTION_DOWN)
			{
				// The target gets the event without a bounds check, so a drag that leaves its area
				// still reaches it. The gesture counts as handled even if the target declines.
				dispatchToChild(event, x, y, touchTarget, false);
				
				if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
				{
					touchTarget = null;
				}
				
				return true;
			}
			
			// A new press while a gesture is still open first cancels the old target with a copy,
			// leaving the original event untouched.
			MotionEvent cancelEvent = MotionEvent.obtain(event);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
			dispatchToChild(cancelEvent, x, y, touchTarget, false);
			cancelEvent.recycle();
			touchTarget = null;
		}
		
		if (action == MotionEvent.ACTION_DOWN)
		{
			int count = getChildCount();
			
			// Later children are drawn on top, so they are tried first.
			for (int i = count - 1; i >= 0; -- i)
			{
				GLView child = getChild(i);
				
				if (child.getVisibility() == View.VISIBLE)
				{
					if (dispatchToChild(event, x, y, child, true))
					{
						touchTarget = child;
						return true;
					}
				}
			}
		}
		
		// Reached when no child takes a press, and for events with no target, so the view's own
		// listener can respond.
		return onTouchEvent(event);
	}
	
	public final Rect getPadding()
	{
		return this.padding;
	}
	
	public final void setPadding(Rect padding)
	{
		// Copies the values. The Rect returned by getPadding is the view's own instance, so
		// changes made to it apply directly.
		this.padding.set(padding);
	}
	
	public final void clearPadding()
	{
		this.padding.set(0, 0, 0, 0);
	}
	
	public final void setBounds(int left, int top, int right, int bottom)
	{
		// Moving from (0,0,100,50) to (10,10,110,60) keeps the size, so onBoundsChanged runs only
		// if bit 4 is set.
		boolean sizeChanged = (right - left != bounds.right - bounds.left) || (bottom - top != bounds.bottom - bounds.top);
		bounds.set(left, top, right, bottom);
		
		if (sizeChanged)
		{
			flags &= ~4;
			onBoundsChanged(left, top, right, bottom);
		}
		else if ((flags & 4) != 0)
		{
			flags &= ~4;
			onBoundsChanged(left, top, right, bottom);
		}
	}
	
	// Note that the parameters are MeasureSpec's, not sizes (here we use ints)
	public final void measure(int widthSpec, int heightSpec)
	{
		// With the same specs as last time and no pending relayout, the measured size is kept.
		if (widthSpec == lastWidth && heightSpec == lastHeight)
		{
			if ((flags & 4) == 0)
			{
				return;
			}
		}
		
		lastWidth = widthSpec;
		lastHeight = heightSpec;
		flags &= ~2;
		
		onMeasure(widthSpec, heightSpec);
		
		// Subclasses must record a size through setMeasuredSize2 during onMeasure, or measure
		// throws.
		if ((flags & 2) == 0)
		{
			throw new IllegalStateException(getClass().getName() + " should call setMeasuredSize() in onMeasure()");
		}
	}
	
	protected void onMeasure(int widthSpec, int heightSpec)
	{
	}
	
	protected final void setMeasuredSize2(int width, int height)
	{
		flags |= 2;
		measuredWidth = width;
		measuredHeight = height;
	}
	
	public final int getMeasuredWidth()
	{
		return measuredWidth;
	}
	
	public final int getMeasuredHeight()
	{
		return measuredHeight;
	}
	
	protected void onBoundsChanged(int left, int top, int right, int bottom)
	{
	}
	
	private void dispatchVisibilityChanged(int visibility)
	{
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{   
			GLView view = getChild(i);
			
			if (view.getVisibility() == View.VISIBLE)
			{   
				view.dispatchVisibilityChanged(visibility);
			}
		}
	}
	
	protected final void attach(GLRootView root)
	{
		this.root = root;
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			getChild(i).attach(root);
		}
	}
	
	private void detach()
	{
		int count = getChildCount();
		
		for (int i = 0; i < count; ++ i)
		{
			getChild(i).detach();
		}
		
		this.root = null;
	}
}
