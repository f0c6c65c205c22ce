/*
 * Classic pull-down header that rotates E as it is dragged, shows the last update time as relative
 * text, and relays every state change to an optional OnStateChangedListener. The state callback
 * stores the layout. When a later drag call sees percent 0, the listener also gets a change to
 * RefreshState.None and the layout is dropped, so that extra call happens once per stored state
 * change.
 */
package com.lornenor.lib.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

import java.util.Date;

public class DefaultHeader extends ClassicsHeader {

	private OnStateChangedListener stateChangedListener;
	private RefreshLayout refreshLayout;

	/**
	 * These overrides send the superclass's b and c setters to this class's setters below.
	 */
	@Override
	public ClassicsHeader b(int color) {
		return setLastUpdateTextColor(color);
	}

	@Override
	public ClassicsHeader b(Date date) {
		return setLastUpdateTime(date);
	}

	@Override
	public InternalClassics c(int color) {
		return setLastUpdateTextColor(color);
	}

	public DefaultHeader(Context context) {
        super(context);
    }

    public DefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
		super.a(isDragging,percent,offset,height,maxDragHeight);
		// Maps a pull of 40% to 100% of height onto 0 to 1: offset equal to height gives (1 - 0.4)
		// * 5 / 3 = 1, and 40% or less gives 0.
		float mRate = (float) Math.max(Math.min(1, Math.abs(offset * 1.0f / height)) - 0.4, 0) * 5 / 3;
		// Measures overshoot past height in units of height, capped at 2: an offset of 2 * height
		// gives 1.
		float indeterminateRate = Math.max(0, Math.min(Math.abs(offset) - height, height * 2f) / height);
		// Scales the sum by 90 degrees. Offset 0 gives -0.25 * 90 = -22.5; offset equal to height
		// gives 0.15 * 90 = 13.5; offset 3 * height gives (0.15 + 1) * 90 = 103.5.
		float rotation = (0.4f * mRate
				- 0.25f
				+ (float) (indeterminateRate / 4 - Math.pow(indeterminateRate / 4, 2)) * 2
				* 2f) * 0.5f * 180;
		E.setRotation(rotation);
		// Fires only after a state change has stored refreshLayout and the drag is back at percent
		// 0; clearing the field stops repeats on later zero-percent calls.
		if (percent == 0 && stateChangedListener != null && this.refreshLayout != null) {
			stateChangedListener.a(this.refreshLayout,this.refreshLayout.getState(),RefreshState.None);
			this.refreshLayout = null;
		}
	}

	public DefaultHeader setLastUpdateTime(Date date) {
		// For a non-null date, the text is built from v plus the relative time and the date is
		// kept in k. The time is written through m under j unless m is null or the view is in the
		// layout editor.
		if (date != null) {
			long time = date.getTime();
			l.setText(v + formatTimeAgo(time));
			k = date;
			if (m != null && !isInEditMode()) {
				m.edit().putLong(j, time).apply();
			}
		} else {
			// Calls the superclass's b directly, because this class's b(Date) override would come
			// straight back here.
			super.b(date);
		}
		return this;
	}

	/**
	 * Uses the same buckets as BaseUtils.formatTimeAgo without touching its shared static field.
	 * For example, 7200 s ago gives 7200 / 3600 = 2 plus the hours suffix.
	 */
	private String formatTimeAgo(long updateTime) {
		int time = (int) ((System.currentTimeMillis() - updateTime) / 1000) ;
		// A negative difference, i.e. a time later than now, also shows
		// the "just now" text.
		if (time <0){
			return  "刚刚";
		}else if (time>=0 && time <60){
			return  "刚刚";
		} else if (time>=60 && time <3600){
			return Math.max(time/60,1) + "分钟前";
		} else if (time>=3600 && time < 86400){
			return  time/3600 + "小时前";
		} else if (time >=86400 && time < 86400 * 360){
			return time/86400 + "天前";
		} else{
			return time/(86400*360) + "年前";
		}
	}

	public DefaultHeader setLastUpdateTextColor(int color) {
		// Calls super.b rather than b, since this class's b(int) returns here and would recurse
		// without end.
		super.b(color);
		if (l != null){
			l.setTextColor(color);
		}
		return this;
	}

	public void setTextRelease(String mTextRelease) {
		s = mTextRelease;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.stateChangedListener = listener;
	}


	@Override
	@SuppressLint("RestrictedApi")
	public void a(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
		super.a(layout, oldState, newState);
		// Stores the layout so the drag callback can later report the return to None.
		this.refreshLayout = layout;
		if (stateChangedListener != null) {
			stateChangedListener.a(layout, oldState, newState);
		}
	}

}
