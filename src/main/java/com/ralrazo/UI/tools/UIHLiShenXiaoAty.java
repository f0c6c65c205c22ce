/*
 * Shows the zodiac animals in a grid drawn over a GridBackgroundDrawable and starts a fortune
 * fetch for the animal whose cell is tapped. Each tap maps the cell index to a name in
 * ShengXiaoNames.NAMES and starts a new ShengXiaoFetchThread built with this activity.
 * ShengXiaoHandler is built with this activity too. fortuneData, taken from CalendarContext in
 * onCreate, is package-visible so these helpers can read it. Dialog id 0 gives an indeterminate
 * progress dialog that does not close on an outside touch.
 */
package com.ralrazo.UI.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Ctrl.GridBackgroundDrawable;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.ShengXiaoNames;
import com.nd.calendar.data.FortuneData;

public class UIHLiShenXiaoAty extends UIBaseAty implements
		View.OnClickListener, AdapterView.OnItemClickListener {
    
	private TextView titleView = null;
	private GridView gridView;
	private ShengXiaoAdapter adapter;
	/**
	 * The flag makes the scroll to the top run only at the first focus change, when layout has
	 * been done.
	 */
	boolean scrolled = false;
	FortuneData fortuneData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hli_ui_shenxiao);
		fortuneData = CalendarContext.getInstance(getApplicationContext()).getFortuneData();
		initViews();
	}

    @Override
    public void onStart() {
        super.onStart();
        trackEvent("zod_luck");
    }

    private void initViews() {
		initTitleBar(R.id.title_bar);
		titleView = (TextView) findViewById(R.id.title);
		findViewById(R.id.left_menu).setOnClickListener(this);
		gridView = (GridView)findViewById(R.id.shengxiao_gridview);
		GridBackgroundDrawable bg = new GridBackgroundDrawable(getResources());
		bg.setGridSize(3, 4);
		gridView.setBackgroundDrawable(bg);
		initGrid();
    }

	private void initGrid() {
		// A ColorDrawable of colour 0 is fully transparent, so tapped cells show no default
		// selection highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new ShengXiaoAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!scrolled) {
			ScrollView view = (ScrollView) findViewById(R.id.scroll_view);
			scrolled = true;
			view.scrollTo(0, 0);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}


	Handler handler = new ShengXiaoHandler(this);
	
    /**
     * Each call starts a separate thread, so repeated taps run several fetches at once.
     */
    void fetchFortune(String animal) {
        new ShengXiaoFetchThread(this, animal).start();
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在获取运势...");
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false);
			dialog = pd;
			break;
		  }
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		// The tapped index goes straight into ShengXiaoNames.NAMES, so the adapter's cell order
		// must match that array.
		adapter.notifyDataSetChanged();
		fetchFortune(ShengXiaoNames.NAMES[index]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		}
	}
}
