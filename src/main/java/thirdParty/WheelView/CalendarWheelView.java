package thirdParty.WheelView;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.calendar.thirdlib.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel that draws a vertical strip of adapter views centered on currentItem. The strip is shifted
 * by scrollOffset pixels while dragging.
 */
public class CalendarWheelView extends WheelView {
    private float itemScale = 1.3f;
    
    /** Top and bottom items offset */
    private static final int ITEM_OFFSET_PERCENT = 10;

	/** Top and bottom shadows colors */
	private static final int[] SHADOWS_COLORS = new int[] { 0x000FFF, 0xAAAAAA, 0xAAAAAA };
	private Drawable itemBackground;

	/** Items layout */
	private LinearLayout itemsLayout;

	/** The number of first item in layout */
	private int firstVisibleItem;

	/** Number of visible items */
	private int visibleItems = 5;

	/** Cached item height */
	private int cachedItemHeight = 0;

	/** Scrolling feature */
	WheelScroller scroller;

	/**
	 * Scrolling offset
	 */
	int scrollOffset;

	/**
	 * Cyclic
	 */
	boolean cyclic = false;

	/**
	 * Wheel items adapters
	 */
	private WheelAdapter adapter;

	/**
	 * Recycle
	 */
	private WheelRecycler recycler = new WheelRecycler(this);;

	/**
	 * Listeners
	 */
	private List scrollListeners = new LinkedList();
	private List scrollingListeners = new LinkedList();
	private List itemChangedListeners = new LinkedList();

	/** 
	 * Indicates whether this view is in scrolling 
	 */
	boolean isScrolling;

	private boolean noBackground = false;

	/**
	 * Scrolling listener
	 */
	WheelCallback wheelCallback = new ViewWheelCallback(this);
	private DataSetObserver dataObserver = new WheelDataObserver(this);

	/**
	 * Constructor
	 */
	public CalendarWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	/**
	 * Constructor
	 */
	public CalendarWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	/**
	 * Constructor
	 */
	public CalendarWheelView(Context context) {
		super(context);
		initScroller(context);
	}

	/**
	 * Initializes class data
	 * 
	 * @param context
	 *            the context
	 */
	private void initScroller(Context context) {
		// Runs after the superclass constructor, so wheelCallback is already assigned when the
		// scroller receives it.
		scroller = new WheelScroller(getContext(), wheelCallback);
	}
	
	@Override
	public void setItemScale(float scale) {
		this.itemScale = scale;
	}

	/**
	 * Sets the number of visible items
	 * 
	 * @param count
	 *            the number of visible items
	 */
	@Override
	public void setVisibleItems(int count) {
		// Only stores the value; it takes effect at the next measure.
		visibleItems = count;
	}

	@Override
	public WheelViewAdapter getViewAdapter() {
		return getWheelAdapter();
	}

	/**
	 * Gets wheel adapter
	 * 
	 * @return the adapter
	 */
	public WheelAdapter getWheelAdapter() {
		return adapter;
	}

	/**
	 * Sets wheel adapter
	 * 
	 * @param adapter
	 *            the new wheel adapter
	 */
	@Override
	public void setViewAdapter(WheelAdapter adapter) {
		// Disconnect old adapter
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}

		// Reset drops recycled views and the scroll offset, because views from the old adapter
		// must not be reused.
		rebuildItems(true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		scrollListeners.add(listener);
	}

	@Override
	protected  void onScrollChanged(int oldl, int oldt) {
		// Entries are cast without checks; every list element must be an OnWheelChangedListener.
		// Called with the old and new item index.
		for (Iterator it = scrollListeners.iterator(); it.hasNext();) {
			OnWheelChangedListener cur = (OnWheelChangedListener) it.next();
			cur.onChanged(this, oldl, oldt);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected  void onScrollingStarted() {
		for (Iterator it = scrollingListeners.iterator(); it.hasNext();) {
			OnWheelScrollListener cur = (OnWheelScrollListener) it.next();
			cur.onScrollingStarted(this);
		}
	}

	@Override
	protected  void onScrollingFinished() {
		for (Iterator it = scrollingListeners.iterator(); it.hasNext();) {
			OnWheelScrollListener cur = (OnWheelScrollListener) it.next();
			cur.onScrollingFinished(this);
		}
	}

	public void addClickingListener(OnWheelItemListener listener) {
		itemChangedListeners.add(listener);
	}

	@Override
	protected  void onItemChanged(int newItem) {
		for (Iterator it = itemChangedListeners.iterator(); it.hasNext();) {
			OnWheelItemListener cur = (OnWheelItemListener) it.next();
			cur.onItemChanged(this, newItem);
		}
	}

	/**
	 * The number of current item in wheel (item index from data model)
	 */
	private int currentItem = 0;

	/**
	 * Gets current item number in wheel (item index from adapter)
	 */
	@Override
	public  int getCurrentItem () {
		return currentItem;
	}

	/**
	 * Sets the current item, animated if requested. Does nothing when index is wrong.
	 * 
	 * @param index
	 *            the item index
	 * @param animate
	 *            whether to scroll smoothly to the item
	 */
	@Override
	public  void setCurrentItem(int index, boolean animate) {
		if ((adapter == null) || (adapter.getItemsCount() == 0)) {
			return; // throw?
		}
		int itemCount = adapter.getItemsCount();
		if ((index < 0 || index >= itemCount)) {
			if (cyclic) {
				while (index < 0) {
					index += itemCount;
				}
				// Cyclic wrap: with 12 items, -1 becomes 11 and 14 becomes 2.
				index %= itemCount;
			} else {
				return; // throw?
			}
		}
		if (index != currentItem) {
			if (animate) {
				int delta = index - currentItem;
				if (cyclic) {
					// Takes the shorter way around a cyclic wheel. With 12 items, going from 1 to
					// 11 gives delta 10 and backwards 2, so the wheel scrolls -2 instead.
					int backwards = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
					if (backwards < Math.abs(delta)) {
						delta = delta < 0 ? backwards : -backwards;
					}
				}
				smoothScroll(delta, 0);
			} else {
				scrollOffset = 0;
				int old = currentItem;
				currentItem = index;
				// Listeners fire before the redraw is requested, with scrollOffset already
				// cleared.
				onScrollChanged(old, currentItem);
				invalidate();
			}
		}
	}

	/**
	 * Sets the current item w/o animation. Does nothing when index is wrong.
	 * 
	 * @param index
	 *            the item index
	 */
	@Override
	public  void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Tests if wheel is cyclic. That means before the 1st item there is shown
	 * the last one
	 * 
	 * @return true if wheel is cyclic
	 */
	@Override
	public boolean isCyclic() {
		return cyclic;
	}

	/**
	 * Set wheel cyclic flag
	 * 
	 * @param cyclic
	 *            the flag to set
	 */
	@Override
	public  void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuildItems(false);
	}

	@Override
	public  void rebuildItems(boolean reset) {
		if (reset) {
			recycler.clearAll();
			if (itemsLayout != null)
				itemsLayout.removeAllViews();
			scrollOffset = 0;
		} else if (itemsLayout != null) {
			// An empty range sends every child back to the recycler while keeping cached views.
			recycler.recycleItems(itemsLayout, firstVisibleItem, new ItemsRange());
		}

		invalidate();
	}

	/**
	 * Loads item background if necessary
	 */
	private void loadBackground() {
		if (itemBackground == null) {
			Resources res = getContext().getResources();
			itemBackground = res.getDrawable(R.drawable.wheelitembg);			
		}
	}

	/**
	 * Calculates height of wheel items
	 * 
	 * @param layout
	 *            the items layout
	 * @return the height of wheel items
	 */
	private int calculateItemsHeight(LinearLayout layout) {
		if (layout != null && layout.getChildAt(0) != null) 
			cachedItemHeight = layout.getChildAt(0).getMeasuredHeight();
		
		// Height is visibleItems rows less one fifth of a row (10*h/50). With h=40 and 5 items:
		// 200-8=192.
		int heightExtended = cachedItemHeight * visibleItems - cachedItemHeight * ITEM_OFFSET_PERCENT / 50;
		return Math.max(heightExtended, getSuggestedMinimumHeight());
	}

	/**
	 * Returns height of wheel item
	 * 
	 * @return the item height
	 */
	private int getItemHeight() {
		int itemHeight = 0;
		if (cachedItemHeight != 0) {
			itemHeight = cachedItemHeight;
		} else {
			if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
				cachedItemHeight = itemsLayout.getChildAt(0).getHeight();
				itemHeight = cachedItemHeight;
			} else {
				// Before any child is laid out, the height is estimated as an equal share of the
				// view.
				itemHeight = getHeight() / visibleItems;
			}
		}

		return itemHeight;
	}

	private int calculateWidth(int widthSize, int mode) {
		loadBackground();

		// Must run after fillItems has created itemsLayout. The 2*10 here, the translate(10) in
		// drawItems and width-2*10 in layoutItems are one 10px padding per side and must change
		// together.
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();

		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width += 2 * 10;
			width = Math.max(width, getSuggestedMinimumWidth());

			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * 10,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));

		return width;
	}

	@Override
	protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Determine desired size
		fillItems();
		int width = calculateWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = calculateItemsHeight(itemsLayout);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected  void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems(r - l, b - t);
	}

	private void layoutItems(int width, int height) {
		itemsLayout.layout(0, 0, width - 2 * 10, height);
	}

	@Override
	protected  void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (adapter != null && adapter.getItemsCount() > 0) {
			updateLayout();
			drawItemBackground(canvas);
			drawItems(canvas);
		}
	}

	@Override
	boolean isEmpty() {
		return false;
	}

	/**
	 * Draws items
	 * 
	 * @param canvas
	 *            the canvas for drawing
	 */
	private void drawItems(Canvas canvas) {
		canvas.save();

		// Aligns currentItem's row with the view center. With h=40, height 200, currentItem 5,
		// firstVisibleItem 3: -80+80=0, so item 5 spans 80..120.
		canvas
				.translate(
						10,
						-(currentItem - firstVisibleItem) * getItemHeight() - (getItemHeight() - getHeight()) / 2 + scrollOffset
				);
		itemsLayout.draw(canvas);

		canvas.restore();
	}

	/**
	 * Draws rect for current value
	 * 
	 * @param canvas
	 *            the canvas for drawing
	 */
	private void drawItemBackground(Canvas canvas) {
		if (!noBackground) {
			int center = getHeight() / 2 + 2;
			int offset = getItemHeight() / 2;
			// Highlight is 1.2 item heights tall, centered 2px below the middle. With h=40 the
			// bounds are center±24.
			offset = (int)(offset * 1.2);
			itemBackground.setBounds(2 * 5, center - offset, getWidth() - 2 * 4,
					center + offset);
			itemBackground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter or when disabled, the event is consumed and never reaches the scroller.
		if (!isEnabled() || getWheelAdapter() == null) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!isScrolling) {
				// Scrolling didn't start, so handle itemClick on wheel
				int offset = (int) event.getY() - getHeight() / 2;
				if (offset > 0) {
					offset += getItemHeight() / 2;
				} else {
					offset -= getItemHeight() / 2;
				}
				int itemsToScroll = offset / getItemHeight();
				if (itemsToScroll != 0 && isItemValid(currentItem + itemsToScroll)) {
					onItemChanged(currentItem + itemsToScroll);
				}
			}
			break;
		}

		return scroller.onTouchEvent(event);
	}
 
	/**
	 * Scrolls the wheel
	 * 
	 * @param delta
	 *            the scrolling value
	 */
	final void scrollBy(int delta) {
		scrollOffset += delta;

		int itemHeight = getItemHeight();
		// A positive offset moves toward lower indices. A remainder past half an item rounds to
		// the next item. With h=40, an offset of 70 gives n=2, pos=currentItem-2 and a residual
		// offset of -10.
		int n = scrollOffset / itemHeight;

		int pos = currentItem - n;
		int itemCount = adapter.getItemsCount();

		int fixPos = scrollOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		if (cyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				n++;
			} else if (fixPos < 0) {
				pos++;
				n--;
			}
			// fix position by rotating
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			// A non-cyclic wheel clamps at the ends, and n is recomputed so the excess stays in
			// scrollOffset as overscroll.
			if (pos < 0) {
				n = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				n = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				n++;
			} else if (pos < (itemCount - 1) && fixPos < 0) {
				pos++;
				n--;
			}
		}

		// Saved because setCurrentItem(..., false) resets scrollOffset to 0.
		int offset = scrollOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}

		// update offset
		scrollOffset = offset - n * itemHeight;
		if (scrollOffset > getHeight()) {
			scrollOffset = scrollOffset % getHeight() + getHeight();
		}
	}

	@Override
	public  void smoothScroll(int itemsToScroll, int time) {
		// Pixel distance net of the current drag. With itemsToScroll 2, h=40 and offset 10, the
		// distance is 70.
		int scrollValue = getItemHeight() * itemsToScroll - scrollOffset;
		scroller.scroll(scrollValue, time);
	}

	/**
	 * Calculates range for wheel items
	 * 
	 * @return the items range
	 */
	private ItemsRange getItemsRange() {
		int itemHeight = getItemHeight();
		if ( itemHeight == 0) {
			return null;
		}

		int first = currentItem;
		int count = 1;
		
		// Adds one row above and one below until the rows cover the height. With h=40 and height
		// 200, count goes 1, 3, 5 and first is currentItem-2.
		while (getItemHeight() * count < getHeight()) {
			first--;
			count += 2; // top + bottom items
		}

		if (scrollOffset != 0) {
			// Any offset shows a partial extra row; a positive offset exposes it above.
			if (scrollOffset > 0) {
				first--;
			}
			count++;

			// process empty items above the first or below the second
			int emptyItems = scrollOffset / getItemHeight();
			first -= emptyItems;
			double sin = Math.abs(emptyItems);
			count +=  sin;
		}
		return new ItemsRange(first, count);
	}
 
	/**
	 * Rebuilds wheel items if necessary. Caches all unused items.
	 * 
	 * @return true if items are rebuilt
	 */
	private boolean refreshItems() {
		boolean rebuild = false;
		ItemsRange range = getItemsRange();

		if (itemsLayout != null) {
			int first = recycler.recycleItems(itemsLayout, firstVisibleItem, range);
			rebuild = first != firstVisibleItem;
			firstVisibleItem = first;
		} else {
			createItemsLayout();
			rebuild = true;
		}

		if (!rebuild) {
			rebuild = firstVisibleItem != range.getFirst()
					|| itemsLayout.getChildCount() != range.getCount();
		}

		// When the range grows upward from the current first row, views are prepended one by one;
		// the loop stops at the first index with no view.
		if (firstVisibleItem > range.getFirst() && firstVisibleItem <= range.getLast()) {
			for (int i = firstVisibleItem - 1; i >= range.getFirst(); i--) {
				if (addItemView(i, true)) {
					firstVisibleItem = i;
				} else {
					break;
				}
			}
		} else {
			firstVisibleItem = range.getFirst();
		}

		int first = firstVisibleItem;
		for (int childCount = itemsLayout.getChildCount(); childCount < range.getCount(); childCount++) {
			if (!addItemView(firstVisibleItem + childCount, false)
					&& itemsLayout.getChildCount() == 0) {
				first++;
			}
		}
		firstVisibleItem = first;

		return rebuild;
	}

	/**
	 * Updates view. Rebuilds items and label if necessary, recalculate items
	 * sizes.
	 */
	private void updateLayout() {
		if (refreshItems()) {
			calculateWidth(getWidth(), MeasureSpec.EXACTLY);
			layoutItems(getWidth(), getHeight());
		}
	}

	/**
	 * Creates item layouts if necessary
	 */
	private void createItemsLayout() {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	private void fillItems() {
		if (itemsLayout != null) {
			recycler.recycleItems(itemsLayout, firstVisibleItem, new ItemsRange());
		} else {
			createItemsLayout();
		}

		int half = visibleItems / 2;
		// Walks from the bottom up, inserting at position 0, so children end up top to bottom and
		// firstVisibleItem ends at the lowest index added.
		for (int i = currentItem + half; i >= currentItem - half; i--) {
			if (addItemView(i, true)) {
				// compute visible range
				firstVisibleItem = i;
			}
		}
	}

	 
	 private boolean addItemView (int index, boolean first) {
		boolean added = false;
		View view = getItemView(index);
		if (view != null) {
			if (first)
				itemsLayout.addView(view, 0);
			else
				itemsLayout.addView(view);
			added = true;
		}

		return added;
	}

	private boolean isItemValid(int index) {
		// A cyclic wheel accepts any index once the adapter is non-empty.
		return adapter != null
				&& adapter.getItemsCount() > 0
				&& (cyclic || index >= 0 && index < adapter.getItemsCount());
	}

	/**
	 * Returns view for specified item
	 * 
	 * @param index
	 *            the item index
	 * @return item view or empty view if index is out of bounds
	 */
	private View getItemView (int index) {
	 	 
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}

		int count = adapter.getItemsCount();
		if (isItemValid(index)) {
			// Maps negative cyclic indices into range. With 12 items, -3 becomes 9.
			while (index < 0) {
				index += count;
			}

			int position = index % count;
			return adapter.getItem(position, recycler.getItem(), itemsLayout);
		} else {
			// Out-of-range slots get an empty view so the rows keep their spacing.
			return adapter.getEmptyItem(recycler.getEmptyItem(), itemsLayout);
		}
	}
}
