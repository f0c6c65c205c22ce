/*
 * Activity that shows server voice packs page by page in a grid and marks each entry against the
 * packs installed on the card. LoadThread fetches pages and appends them to dataList, and
 * scrolling to the last cell loads the next page while neither loading nor endReached is set.
 * After each page, and on a download, delete or mount broadcast, refreshList rereads installed
 * packs into cacheList, merges server versions into them, and sets each shown item's visibility
 * and enabled state. Worker threads pass view changes to the handler, and when both lists are
 * locked, dataList is taken before cacheList.
 */
package com.ralrazo.UI.Alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;

public class UIVoiceMgrListAty extends UIBaseAty implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	private String logTag = "UIVoiceMgrAty";
	private DownVoiceManager downloadManager;
	private TextView tipsView;;
	private TextView netTipsView;
	private ProgressBar progressBar;
	private LinearLayout tipsLayout;
	private GridView gridView;
	private VoiceListAdapter adapter;
	private ConfigHelper dataSource;
	private AlarmItemList dataList;
	private AlarmItemList cacheList;
	private final int startOffset = 0;
	private int pageIndex = 0;
	private boolean loading= false;
	/**
	 * Starts true, so scrolling loads nothing until reloadList clears it. LoadThread sets it again
	 * on a short page or status -4.
	 */
	private boolean endReached = true;
	Thread loadThread=null;
	private final int pageSize = 8;
	/**
	 * Also the status fetchPage returns on success. Messages with this what carry the fetch status
	 * in arg1.
	 */
	private final int successCode = 1;
	private final int notifyWhat = 3;
	private final int notifyWhatAlt = 4;
	Boolean needsRefresh = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Runs on the main thread. Status 0 shows the failure tip, and any other status restores
		// the slide-up tip, but only status 1 redraws the grid. Once endReached is set, the tip
		// bar is hidden whatever the status.
		public void handleMessage(Message msg){
	    	switch(msg.what){
	    	case successCode:
	    		int statusCode = msg.arg1;
	    		// Cleared here after the result is shown (or by loadPage when offline), so loadPage
	    		// accepts no new page while one is in flight.
	    		loading = false;
	    		progressBar.setVisibility(View.INVISIBLE);
	    		if (statusCode==0){
	    			tipsView.setText(getString(R.string.wSkin_mgr_list_failure));
	    			tipsView.setCompoundDrawables(null, null, null, null);
	    			tipsLayout.setVisibility(View.VISIBLE);
	    		} else {
	    			tipsView.setText(getString(R.string.wSkin_mgr_tips));
	    			tipsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arr_slideup, 0, 0, 0);
	    			if (statusCode == successCode) {
	    				adapter.notifyDataSetChanged();
	    				Log.d(logTag, "notify change");
	    			}
	    		}
	    		if (endReached) {
	    			tipsLayout.setVisibility(View.GONE);
	    		}
	    		break;
	    	case notifyWhat:
	    	case notifyWhatAlt:
	    		adapter.notifyDataSetChanged();
	    		break;
	    	}
		}
	};
	private RefreshThread refreshThread=null;
	/**
	 * Each matching broadcast starts a new RefreshThread that rebuilds the installed-pack cache
	 * from disk. The field keeps only the latest thread.
	 */
	private BroadcastReceiver mediaReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				Log.d(logTag, "action " + intent.getAction());
				refreshThread = new RefreshThread(0);
				refreshThread.activate();
				refreshThread.start();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.voice_list_mgr);
			initViews();
			initData();
			setPageName("UIVoiceMgrListAty");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mediaReceiver);
		super.onDestroy();
	}
	
	void initViews(){
		tipsLayout = (LinearLayout)findViewById(R.id.voice_mgr_ll_tips);
		gridView = (GridView)findViewById(R.id.voice_mgr_gridview);
		tipsView = (TextView)findViewById(R.id.voice_mgr_tips);
		progressBar = (ProgressBar)findViewById(R.id.voice_mgr_progress);
		netTipsView = (TextView)findViewById(R.id.voice_mgr_net);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrazo.voice.downloaded");
		filter.addAction("com.ralrazo.voice.delete");
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Because a data scheme is set, only broadcasts whose data is a file: URI match, the two
		// custom actions included.
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
	}
	private void initData(){
		downloadManager = DownVoiceManager.getInstance(getApplicationContext());
		dataSource = ConfigHelper.getInstance(getApplicationContext());
    	dataList = new AlarmItemList();
    	cacheList = new AlarmItemList();
    	adapter = new VoiceListAdapter(this);
    	adapter.setVoices(dataList);
    	adapter.setDownloadEnabled(false);
    	bindAdapter();
    }
	void bindAdapter(){
		gridView.setAdapter(adapter);
        // On this path dataList was just created empty, so with a network the first page loads.
        // Offline, only the network tip shows and endReached stays true.
        if (NetworkUtil.getActiveNetwork(getApplicationContext()) != null) {
        	if (dataList.size() > 0) {
        		new RefreshThread().start();
        	} else {
        		reloadList();
        	}
        } else {
        	netTipsView.setVisibility(View.VISIBLE);
        }
    	if (!endReached) {
    		tipsLayout.setVisibility(View.VISIBLE);
    	}
	}
	private void loadNextPage(){
		loadPage(pageIndex + 1);
	}
	/**
	 * The parameter shadows the field, which changes only when LoadThread finishes. When offline,
	 * loading is cleared here at once because no thread will clear it.
	 */
	private void loadPage(int pageIndex) {
		if (!loading) {
			loading = true;
			if (pageIndex < 0) {
				pageIndex = 0;
			}
			tipsLayout.setVisibility(View.VISIBLE);
			if (NetworkUtil.getActiveNetwork(getApplicationContext()) == null) {
				tipsView.setText("当前处于离线状态");
				tipsView.setCompoundDrawables(null, null, null, null);
				progressBar.setVisibility(View.INVISIBLE);
				loading = false;
			} else {
				progressBar.setVisibility(View.VISIBLE);
				tipsView.setText(getString(R.string.wSkin_mgr_waiting));
				tipsView.setCompoundDrawables(null, null, null, null);
				new LoadThread(pageIndex).start();
			}
		}
	}
    /**
     * An item is visible only when its id is among the installed packs in source, and then it
     * takes that pack's enabled state. A server item with no downloaded folder is hidden.
     */
    final void syncItemState(AlarmItem target, AlarmItemList source) {
    	boolean found = false;
    	for (AlarmItem item: source){
			if (target.getId() == item.getId()) {
				found = true;
				target.setEnabled(item.isEnabled());
				target.setVisible(true);
				break;
			}
		}
		
		if (!found) {
			target.setVisible(false);
		}
    }
    void reloadList() {
    	dataList.clear();
    	pageIndex = 0;
    	endReached = false;
    	netTipsView.setVisibility(View.GONE);
    	loadPage(pageIndex);
    }
    /**
     * running is passed as rebuildCache and is true on every construction and activate, so each
     * refresh reloads the cache from disk.
     */
    class RefreshThread extends Thread {
    	int startDelay = 0;
    	boolean running = true;
    	public RefreshThread() {
    		super();
    	}
    	public RefreshThread(int delay) {
    		super();
    		startDelay = delay;
    	}
    	public void activate(){
    		running = true;
    	}
		@Override
		public void run() {
			super.run();
			// The delay is in milliseconds, and an interrupt only ends the wait early.
			if (startDelay > 0) {
				try {
					Thread.sleep(startDelay);
				} catch (InterruptedException e) {
				}
			}
			Log.d(logTag, "start refresh");
    		synchronized(dataList) {
    			refreshList(running, dataList);
    		}
			handler.sendMessage(handler.obtainMessage(notifyWhat, Integer.valueOf(0)));
		}
    }

    /**
     * Reloads the cache from disk when asked or when it is empty, then lets updateItems copy
     * server versions from dataList into cached packs. Any cached pack left disabled, meaning its
     * version differs, sets needsRefresh. With notifyChanged false, as refreshList passes, no
     * message is sent.
     */
    void refreshDownloadState(Boolean rebuildCache, boolean notifyChanged, int delay) {
    	boolean needsSync;
    	synchronized(cacheList) {
        	if (rebuildCache) {
        		cacheList.clear();
        	}
        	if (cacheList.size()==0) {
        		DownVoiceManager.loadDownloadedItems(cacheList);
        		needsSync = true;
        	} else {
        		needsSync = false;
        	}
    	}
    	if (notifyChanged) {
	    	handler.sendMessage(handler.obtainMessage(notifyWhat, delay, 0));
    	}
    	synchronized(dataList) {
    		synchronized(cacheList) {
    			downloadManager.updateItems(cacheList, dataList);

    			for(AlarmItem cacheItem:cacheList) {
    				if (!cacheItem.isEnabled()) {
    					needsRefresh = true;
    					break;
    				}
    			}
    		}
    	}
    	if (needsSync && cacheList.size() > 0 && notifyChanged) {
    		handler.sendMessage(handler.obtainMessage(notifyWhat, delay, 0));
    	}
    }
	/**
	 * Runs on worker threads. rawList is the whole dataList from RefreshThread or only the freshly
	 * fetched page from LoadThread.
	 */
	final void refreshList(Boolean rebuildCache, AlarmItemList rawList) {
		refreshDownloadState(rebuildCache, false, -1);
    	synchronized(cacheList) {
        	for(AlarmItem rawItem:rawList){
        		syncItemState(rawItem, cacheList);
        	}
    	}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.voice_mgr_gridview:
			Object obj = view.getTag();
			if (obj != null && obj instanceof AlarmItem) {
			}
			break;
		}	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			// Fires when the last cell is on screen, for example 8 first visible + 8 visible == 16
			// total. The flags stop a second fetch from starting while one runs.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!endReached && !loading) {
					loadNextPage();
				}
		    }
		}
	}

	int scrollState;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	private class LoadThread extends Thread{
		private int page = 0;
		public LoadThread(int page){
			this.page = page;
		}
		@Override
		public void run() {
			super.run();
		    AlarmItemList tmpList = new AlarmItemList();
		    Message message;
		    // Blocks on the network. 0 means failure, 1 means success with items in tmpList, and
		    // -4 means no more pages.
		    int statusCode = WidgetDataManager.getInstance(getApplicationContext()).getRemoteDataSource().fetchPage(tmpList, page, pageSize);
		    if (statusCode == 0){
		    	message = handler.obtainMessage(successCode, statusCode, 0);
		    	handler.sendMessage(message);
		    } else {
		    	if (statusCode==successCode) {
		    		Log.d(logTag, "Add Data");
		    		synchronized(dataList) {
			    		dataList.addAll(tmpList);
			    		dataList.setLabel(tmpList.getLabel());
			    	}
		    		// A page shorter than pageSize is the last, so 5 of 8 items ends paging.
		    		if (tmpList.size()<pageSize)
		    			endReached = true;
				} else if (statusCode == -4) {
					endReached = true;
				}
		    	// Recorded for every non-zero status, so loadNextPage next asks for page + 1.
		    	pageIndex = page;

		    	// The result is shown first. refreshList then marks the new items, and the
		    	// following notifyWhat message redraws the grid with their state.
		    	message = handler.obtainMessage(successCode, statusCode, 0);
		    	handler.sendMessage(message);
		    	refreshList(false, tmpList);
		    	handler.sendMessage(handler.obtainMessage(notifyWhat, 0, 0));
		    }
		}
	}
}
