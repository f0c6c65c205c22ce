/*
 * Inflates the date conversion result layout and fills its before and after text views. Build it
 * with a context, place the view from getRootView, then call bindDates.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * 日期转换结果
 */
public class SwitchResultView {
	private Context context;
	/**
	 * Despite the names, rootView is the before-date TextView, and beforeText holds the inflated
	 * layout root that getRootView returns.
	 */
	private TextView rootView;
	private TextView afterText;
	private View beforeText;
	private ImageView image;
	
	public SwitchResultView(Context cx){
		this.context = cx;
		initViews();
	}
	
	public View getRootView(){
		return beforeText;
	}
	
	private void initViews(){
		 // Inflated with no parent, so the XML root's layout params are not applied until the
		 // caller adds the view to a container.
		 beforeText =((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gregorian_lunar_switch_result, null, false);
		 rootView =(TextView)beforeText.findViewById(R.id.tvSwitchBefore);
		 afterText =(TextView)beforeText.findViewById(R.id.tvSwitchAfter);
		 image=(ImageView)beforeText.findViewById(R.id.iv_image);
	}
	
	//before转换前after转换后
	public void bindDates(String before, String after){
		rootView.setText(before);
		afterText.setText(after);
		// An empty before date means no conversion: the after text is replaced with the
		// not-supported message and the image is hidden.
		if (TextUtils.isEmpty(before)) {
			afterText.setText("暂不支持该日期转换！");
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
		}
	}
}
