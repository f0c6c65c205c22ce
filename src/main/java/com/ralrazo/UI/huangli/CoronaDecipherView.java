/*
 * Draws a grid of vertical text, 12 columns by 4 rows, and reports taps on its columns. setData
 * stores two parallel column sources: texts fill the upper rows, and items fill the lower two rows
 * in a lucky or unlucky color. setData also builds one tap rectangle per item. The column gap
 * depends on the view width, so onSizeChanged computes it and re-runs setData to rebuild the
 * rectangles. A tap reaches the listener only when the down and up events land in the same
 * rectangle.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

public class CoronaDecipherView extends View
{
	/**
	 * Upper-area strings: string i runs down column i, one character per row, in textColor.
	 */
	private String[] texts;
	/**
	 * Lower-area strings, one per column; the character at index 3 picks the color and only the
	 * first two characters are drawn, so each item needs at least four characters.
	 */
	private ArrayList items;
	private int selectedIndex = -1;
	int textColor = 0;
	private int luckyColor = 0xFFE45032;//吉,颜色
	private int unluckyColor = 0xFFB0B0B0;//凶,颜色
	private Paint paint;
	private int textSize;//文字大小
	private int lineSpacing;//行距
	private int columns;//列数
	private int rows;//行数
	private int cellWidth;//单元格宽度(单个文字的宽度)
	private int cellHeight;//单元格高度(单个文字的高度)
	private int gap;//字符间距,和cellWidth,cellHeight区别,wrap_mode时候不管
	private DecipherListener listener = null;
	/**
	 * One full-height hit rectangle per item, in item order, so a rectangle's position is the
	 * index handed to the listener.
	 */
	private List cellRects;//显示区域
	private Rect selectedRect;//选中区域
	private Resources resources;

	@SuppressWarnings({"unchecked", "rawtypes"})
	public CoronaDecipherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoronaDecipherView);
		// Styleable indexes 0 and 1 are the text size and the line spacing, defaulting to 20 and 2
		// pixels.
		textSize = (int)a.getDimension(0, 20);//设置大小
		lineSpacing = (int)a.getDimension(1, 2);//设置大小
		a.recycle();
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		cellRects = new ArrayList();
		columns = 12;
		rows = 4;
		//重用画笔
		paint.setTextSize(textSize);
		//计算文字
		Rect textBound = new Rect();
		// Every cell is sized from the bounds of this one glyph at textSize, so wider or taller
		// characters are not accounted for.
		paint.getTextBounds(CalendarUtil.LABELS[0], 0, 1, textBound);
		cellWidth = textBound.width();
		cellHeight = textBound.height();
		selectedRect = new Rect();
		resources = getResources();
		textColor = resources.getColor(R.color.indexlife_text_color);//文字颜色
	}

	public void setData(ArrayList items, String[] texts) {
		try {
			this.items = items;
			this.texts = texts;
			cellRects.clear();
			if (null != this.items) {
				int originX = getPaddingLeft();
				int originY = getPaddingTop();
				int count = this.items.size();
				for (int i = 0; i < count; i++) {
					//记录坐标
					int left = originX + i * cellWidth + (int)(gap * (i - 0.5));
					int top = originY;
					int right = originX + (i + 1) * cellWidth + (int)(gap * (i + 0.5));
					// Every rectangle is as tall as all four rows, so a tap anywhere in a column
					// selects it.
					int bottom = originY + rows * (cellHeight + lineSpacing);
					Rect rect = new Rect(left, top, right, bottom);
					cellRects.add(rect);
				}
			}
			invalidate();
		} catch (Exception e) {
		}
	}

	public void setNightMode(boolean isNightMode) {
		if (isNightMode) {
			textColor = resources.getColor(R.color.indexlife_text_color_night);//文字颜色
			luckyColor = resources.getColor(R.color.indexlife_good_day_color_night);//吉文字颜色
			unluckyColor = resources.getColor(R.color.indexlife_bad_day_color_night);//凶文字颜色
		} else {
			textColor = resources.getColor(R.color.indexlife_text_color);//文字颜色
			luckyColor = 0xFFE45032;//吉文字颜色
			unluckyColor = 0xFFB0B0B0;//凶文字颜色
		}
		invalidate();
	}

	public void setListener(DecipherListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//计算字符间点
		gap = (w - columns * cellWidth - getPaddingLeft() - getPaddingRight()) / (columns - 1);
		// Rebuilds the hit rectangles, which depend on the new gap.
		setData(items, texts);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Only an EXACTLY spec overrides the content size; AT_MOST and UNSPECIFIED both get the
		// 12-cell width plus padding.
		int realSize = cellWidth * columns + getPaddingLeft() + getPaddingRight();
		if (specMode == MeasureSpec.EXACTLY) {
			realSize = specSize;
		}
		return realSize;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int realSize = cellHeight * rows + (lineSpacing * rows) + getPaddingTop() + getPaddingBottom();
		if (specMode == MeasureSpec.EXACTLY) {
			realSize = specSize;
		}
		return realSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			int originX = getPaddingLeft();
			int originY = getPaddingTop();
			int startSpace = lineSpacing;

			if(null != texts) {//日辰局
				this.paint.setColor(textColor);
				int count = texts.length;
				for(int i = 0; i < count; i++) {
					int len = texts[i].length();
					for(int j = 0; j < len; j++) {
						// x advances by cellWidth plus gap per column; the baseline of character j
						// sits (j + 1) cell heights plus j line spacings below the top padding.
						canvas.drawText(texts[i], j, j + 1, originX + i * cellWidth + i * gap, originY + (j + 1) * cellHeight + j * lineSpacing, paint);
					}
				}
			}

			if (null != items) {//吉凶
				int count = items.size();
				for (int i = 0; i < count; i++) {
					// An item shorter than four characters throws here; the catch prints it and
					// the rest of the frame is not drawn.
					if ( ( (String)items.get(i) ).substring(3, 4).equals("吉")) {
						this.paint.setColor(luckyColor);
					} else {
						this.paint.setColor(unluckyColor);
					}
					// Only rows - 2 = 2 characters per item are drawn, into the third and fourth
					// rows, pushed down one extra lineSpacing by startSpace.
					int len = rows - 2;
					for (int j = 0; j < len; j++) {

						canvas.drawText((String)items.get(i), j, j + 1, originX + i * cellWidth + i * gap, startSpace + originY + (j + 3) * cellHeight + (j + 2) * lineSpacing, paint);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eat = false;
		// With no listener nothing is consumed, so touches pass on to the parent.
		if (null == listener) {
			return eat;
		}
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch(action) {
		case MotionEvent.ACTION_DOWN: {
			int count = cellRects.size();
			for (int i = 0; i < count; i++) {
				Rect rect = (Rect)cellRects.get(i);
				if (rect.contains(x, y)) {//select
					selectedRect = rect;
					selectedIndex = i;
					// Returning true for the down event is what makes the matching up event arrive
					// here.
					eat = true;
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// The listener fires only when the finger lifts inside the rectangle chosen on the
			// down event; the initial empty rectangle contains no point.
			if (selectedRect.contains(x, y)) {
				listener.onItemSelected(items, selectedIndex);
				eat = true;
			}
			break;
		}
		}
		return eat;
	}
}
