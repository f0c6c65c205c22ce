/*
 * A RelativeLayout whose goTopView appears and disappears as a list scrolls. setScrollListen adds
 * a listener to a ScrollNotifier. The listener animates the view in once the first visible item is
 * past position 0, and animates it out when the list returns to the top.
 */
package com.dalneno.common_list_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class GoTopListView extends RelativeLayout {

	View goTopView = null;
	
	public int getListViewId() {
		return 0;
	}
	
	public int getGoTopViewId() {
		return 0;
	}
	
	public GoTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScrollListen(ScrollNotifier notifier) {
		// Nothing is registered while goTopView is null, so it must be set before this call.
		if (null == notifier || null == goTopView) {
			return;
		}
		final Animation gotopInAn = AnimationUtils.loadAnimation(getContext(), R.anim.gototopin_ani);
		final Animation gotopOutAn = AnimationUtils.loadAnimation(getContext(), R.anim.gototopout_ani);
		notifier.addListener(new ScrollNotifier.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 0) {
					// The visibility checks make only a change of state animate, so scroll events
					// that keep the same state do not restart the animation.
					if (goTopView.getVisibility() == View.INVISIBLE) {
						Animation an = goTopView.getAnimation();
						if (an != null) {
							an.cancel();
						}
						goTopView.startAnimation(gotopInAn);
						goTopView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (goTopView.getVisibility() == View.VISIBLE) {
						goTopView.startAnimation(gotopOutAn);
						goTopView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

	}
	
}
