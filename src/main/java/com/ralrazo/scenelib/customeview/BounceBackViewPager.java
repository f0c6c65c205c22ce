/*
 * A ViewPager that lets the first and last pages be pulled past their edge and then springs them
 * back. onTouchEvent compares the finger's drag against the scroll bounds of the current page. It
 * passes the overshoot, as a fraction of the pager width, to the shared BounceState.
 * getChildStaticTransformation reads that pull on each draw and shifts edge pages sideways. Edge
 * callbacks fire at most once per gesture, guarded by edgeTriggered until a finger lifts.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.TransformableViewPager;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;

import com.ralrazo.UI.R;

public class BounceBackViewPager extends TransformableViewPager {

	private static final String TAG = ViewPager.class.getSimpleName();
	private final BounceState bounceState = new BounceState(this);
	/**
	 * Horizontal shift in pixels at full pull: a pull of 1 or more moves the edge page by exactly
	 * this much.
	 */
	private float bounceDistance;
	int bounceDuration;
	private final Camera camera = new Camera();

	private float lastTouchX;
	/**
	 * Pointer whose X drives the drag; -1 means no finger is tracked, as set on up or cancel.
	 */
	private int activePointerId;

	/**
	 * Set once an edge callback fires and cleared when a finger lifts, so each gesture reports an
	 * edge at most once.
	 */
	boolean edgeTriggered;

	float dragOffset;

	private final int touchSlop;
	
	private EdgeListener edgeListener;

	int scrollFlag;
	TransformableViewPager.OnPageChangeListener pageChangeListener;
	int settleCount = 0;

	public BounceBackViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needed so the framework asks getChildStaticTransformation for each child when drawing;
		// without it no bounce shift is ever applied.
		setStaticTransformationsEnabled(true);
		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(config);
		// Installs the internal listener on the base class directly, because the public setter
		// below is overridden and would not reach it.
		super.setOnPageChangeListener(new BounceBackPageListener(this));
		readAttributes(attrs);
	}
	
	private void invalidateChildren(final int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
	}
	
	private void readAttributes(final AttributeSet attrs) {
		final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.BounceBackViewPager);
		// getDimension returns pixels, so the fallback is 150 px, not 150 dp.
		bounceDistance = attributes.getDimension(R.styleable.BounceBackViewPager_bounceDistance, 150);
		bounceDuration = attributes.getInt(R.styleable.BounceBackViewPager_bounceDuration, 400);
		attributes.recycle();
	}
	
	/**
	 *  Set the edge listener for the view.
	 *  
	 * @param edgeListener The listener
	 */
	public void setEdgeListener(EdgeListener edgeListener) {
		this.edgeListener = edgeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean mDefault = false;
		// IllegalArgumentException and ArrayIndexOutOfBoundsException from the base dispatch are
		// printed and swallowed, and the event is then reported as unhandled.
		try {
			mDefault = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return  mDefault;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation outTransformation) {
		boolean didBounce = false;
		// Check to see if this child is on the edge of the adapter
		if (child.getWidth() != 0) {
			// Takes pages to sit at multiples of the child width: a 1080 px child with left 2160
			// is page 2.
			final int pageIndex = child.getLeft() / child.getWidth();
			final boolean isEdgePage = (pageIndex == 0 || pageIndex == getAdapter().getCount() - 1);
			
			// If it is on an edge and we need to bounce, bounce!
			if (bounceState.isOverscrolling() && isEdgePage) {
				final float centerX = getWidth() / 2;
				final float centerY = getHeight() / 2;

				outTransformation.getMatrix().reset();
				// Pull is clamped to [-1, 1] before scaling. With pull 0.4 and a 150 px distance
				// the page moves 60 px, and any pull beyond 1 stays at 150 px.
				float translateX = bounceDistance * (bounceState.pull > 0 ? Math.min(bounceState.pull, 1f) : Math.max(bounceState.pull, -1f));
				camera.save();
				camera.translate(-translateX, 0, 0);
				camera.getMatrix(outTransformation.getMatrix());
				camera.restore();
				// Moving the matrix origin to the pager's centre and back applies the Camera
				// matrix about the middle of the view.
				outTransformation.getMatrix().preTranslate(-centerX, -centerY);
				outTransformation.getMatrix().postTranslate(centerX, centerY);

				// Invalidating keeps frames coming while the pull changes. With a single child the
				// whole pager is redrawn instead of just that page.
				if (getChildCount() == 1) {
					invalidate();
				} else {
					child.invalidate();
				}

				didBounce = true;
			}
		}
		return didBounce;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		try {
			// Records the start X and pointer before the base class decides whether to intercept.
			// This gives onTouchEvent's first move a baseline even when its own down event never
			// arrived.
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = ev.getX();
					activePointerId = MotionEventCompat.getPointerId(ev, 0);
					break;
				case MotionEvent.ACTION_POINTER_DOWN: {
					final int index = MotionEventCompat.getActionIndex(ev);
					final float x = MotionEventCompat.getX(ev, index);
					lastTouchX = x;
					activePointerId = MotionEventCompat.getPointerId(ev, index);
					break;
				}
				default:
					break;
			}
			b = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) { 
			e.printStackTrace();
		} 
		
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean needTrigger = false;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				lastTouchX = ev.getX();
				activePointerId = MotionEventCompat.getPointerId(ev, 0);
				needTrigger = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Checks if pager is currently scrolling and if it is on an edge
				if (activePointerId == -1) {
					// No active pointer, release the bounce
					bounceState.release();
				} else {
					// While the bounds check runs, lastTouchX is not rebased, so dx is the total
					// drag since the down rather than the last step.
					final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
					final float x = MotionEventCompat.getX(ev, pointerIndex);
					// Positive dx means the finger moved left, toward later pages.
					final float dx = lastTouchX - x;
					// calculate the scroll boundaries
					final float scrollX = getScrollX();
					final int width = getWidth();
					final int widthWithMargin = width + getPageMargin();
					final int count = getAdapter().getCount() - 1;
					final int currentPage = getCurrentItem();

					// Bounds span one page either side of the current one, clipped to the first
					// and last pages. With width 1000, no margin and five pages (count 4), page 0
					// gives bounds 0 and 1000, and page 4 gives 3000 and 4000.
					final float leftBound = Math.max(0, (currentPage - 1) * widthWithMargin);
					final float rightBound = Math.min(currentPage + 1, count) * widthWithMargin;
					final float nextScrollX = scrollX + dx;

					if ( this.dragOffset == 0 ) {
						// Calculate how much of the drag event overlaps the
						// bounce boundary, taking the touch slop into account
						float boundary;

						// Determine if the drag event is over the boundary on
						// left or right side and calculate boundary
						if (nextScrollX < leftBound) {
							// Only the true left edge bounces. Dragging right 30 px on page 0 with
							// a 16 px slop gives a boundary of -14 and a pull of -0.014.
							if ( leftBound == 0 ) {
								boundary = dx + touchSlop;
								bounceState.setPull(boundary/width);
								if ( ( edgeListener != null ) && ( !edgeTriggered ) ) {
									edgeListener.onLeftEdge();
									edgeTriggered = true;
								}
							}
						} else if (nextScrollX > rightBound) {
							// Only the last page bounces on the right. On page 4 with scrollX 4000
							// and dx 50, nextScrollX 4050 exceeds 4000, giving a boundary of 34
							// and a pull of 0.034.
							if ( rightBound == ( count*widthWithMargin ) ) {
								boundary = (nextScrollX - rightBound);
								boundary = boundary - touchSlop;
								bounceState.setPull(boundary/width);
							}
						}
					} else {
						// With a non-zero dragOffset no pull is set. On the last page, a positive
						// nextScrollX fires onRightEdge once; on other pages, lastTouchX follows
						// the finger.
						if ( ( currentPage == count ) ) {
							if ( nextScrollX > 0 ) { // user dragged enough to
												// overscroll the view, trigger
												// to invoke other operation
								if ( ( edgeListener != null ) && ( !edgeTriggered ) ) {
									edgeListener.onRightEdge();
									edgeTriggered = true;
								}
							}
						} else {
							lastTouchX = x;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				final int index = MotionEventCompat.getActionIndex(ev);
				final float x = MotionEventCompat.getX(ev, index);
				lastTouchX = x;
				activePointerId = MotionEventCompat.getPointerId(ev, index);
				needTrigger = true;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				edgeTriggered = false;
				// Index of the lifting pointer. If it was the tracked one, tracking moves to the
				// other of the first two pointers, and lastTouchX is rebased so dx does not jump.
				final int i = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = MotionEventCompat.getPointerId(ev, i);
				if (pointerId == activePointerId) {
					final int newPointerIndex = i == 0 ? 1 : 0;
					final float x = ev.getX(newPointerIndex);
					lastTouchX = x;
					activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
					needTrigger = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				edgeTriggered = false;
				activePointerId = -1;
				bounceState.release();
				needTrigger = true;
				break;
		}
		
		// While overscrolled, plain moves are consumed here and kept from the base pager so it
		// does not scroll. Downs, ups, cancels and tracked-pointer swaps always reach it, keeping
		// its own tracking consistent.
		if (bounceState.isOverscrolling() && !needTrigger)
			return true;
		return super.onTouchEvent(ev); 
	}

	@Override
	public void setOnPageChangeListener(TransformableViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

}
