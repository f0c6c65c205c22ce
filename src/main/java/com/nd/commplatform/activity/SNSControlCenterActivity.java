/*
 * Hosts the platform panel UI for the control center. onCreate first checks the platform status
 * and gives up with a toast if it is not positive. Otherwise it builds the panel helper and
 * manager, registers the manager with PanelRouter, and opens the page named by the intent extras.
 * Keys and activity results go to the current inner content first. LoginManager state is saved to
 * and restored from the instance bundle. On finish, results queued in PendingActions, a pending
 * user-info change and the platform-background event are delivered to the app's listeners.
 */
package com.nd.commplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;
import com.nd.commplatform.internal.impl.LoginManager;
import com.nd.commplatform.internal.impl.NdResource;
import com.nd.commplatform.internal.impl.OrientationConfig;
import com.nd.commplatform.internal.impl.PageCallback;
import com.nd.commplatform.internal.impl.PanelManager;
import com.nd.commplatform.internal.impl.PanelRouter;
import com.nd.commplatform.internal.impl.PendingActions;

public class SNSControlCenterActivity extends Activity {
	protected NdPlatformPanelHelper panelHelper;
	protected PanelManager panelManager;
	
	/**
	 * Delivers queued results in a fixed order: login (key 1), pay (key 2), then OAuth (key 4).
	 * Each key is removed before its listener runs, so one queued entry is delivered at most once.
	 * Key 3 is discarded along with key 1 and is never delivered here.
	 */
	private static void dispatchPendingEvents() {
		PendingActions.refresh();
		if (PendingActions.has(1)) {
			int result = PendingActions.getResult(1);
			PendingActions.remove(1);
			PendingActions.remove(3);
			NdMiscCallbackListener.notifyLoginProcess(result);
		}
		if (PendingActions.has(2)) {
			int result = PendingActions.getResult(2);
			PendingActions.remove(2);
			NdMiscCallbackListener.notifyPayProcess(result);
		}
		if (PendingActions.has(4)) {
			int result = PendingActions.getResult(4);
			PendingActions.remove(4);
			NdMiscCallbackListener.notifyOAuth(result, PendingActions.thirdAccountInfo);
		}
	}
	
	private void initCommplatform(Bundle savedInstanceState) {
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setContext(this);
		// The id is always 0, and the only app info set is this activity as the context.
		NdCommplatform.getInstance().init(0, appInfo);
	}
	
	// 0: 竖屏, 1: 横屏, 其他: 跟随传感器
	private void setOrientation() {
		switch (OrientationConfig.screenOrientation) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
			
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
	}
	
	/**
	 * finish can run from onCreate before any panel exists, and from onRestoreInstanceState, hence
	 * the null check. Pending results are flushed on every finish, including an aborted start, so
	 * queued callbacks still reach their listeners.
	 */
	public void finish() {
		super.finish();
		
		if (panelHelper != null) {
			panelHelper.release();
			panelHelper = null;
		}

		dispatchPendingEvents();
		
		// A value of zero means nothing is pending. The field is reset before notifying, so each
		// change is reported once.
		if (PendingActions.userInfoChangeResult != 0) {
			int result = PendingActions.userInfoChangeResult;
			PendingActions.userInfoChangeResult = 0;
			NdMiscCallbackListener.notifyUserInfoChange(result);
		}
		
		// Fired on every finish, whether or not a panel was ever shown.
		if (OrientationConfig.platformBackgroundListener != null) {
			OrientationConfig.platformBackgroundListener.onPlatformBackground();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// When onCreate aborted there is no panel manager, and the result is dropped. It is also
		// dropped when no content is showing.
		if (panelManager != null) {
		NdFrameInnerContent innerContent = panelManager.getCurrentContent();
			if (innerContent != null) {
				innerContent.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (panelManager != null) {
			panelManager.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate, using
		// OrientationConfig.screenOrientation as mapped above.
		setOrientation();
		super.onCreate(savedInstanceState);

		// After a recreation, saved login state is restored before the status is read.
		if (savedInstanceState != null) {
			// When the bundle is not null, onRestoreInstanceState restores and initializes again
			// later, so these steps run twice on recreation.
			LoginManager.getInstance().restoreState(savedInstanceState);
			initCommplatform(savedInstanceState);
		}

		// A status of zero or below means the platform is not ready. The activity re-initializes,
		// shows the loginRequired toast, and finishes before building any panel. This leaves
		// panelHelper and panelManager null, which the null checks in the other callbacks rely on.
		// On recreation, init may run twice here.
		if (NdCommplatform.getInstance().getStatus() <= 0) {
			initCommplatform(savedInstanceState);
			
			Toast.makeText(this, NdResource.StringIds.loginRequired,
					Toast.LENGTH_LONG).show();
			finish();
			return ;
		}
		
		panelHelper = new NdPlatformPanelHelper();
		panelHelper.init(this);
		setContentView(panelHelper.getContentView());
		
		panelManager = new PanelManager(this, panelHelper);

		// onResume registers the manager again, so PanelRouter ends up holding the manager of
		// whichever activity resumed last.
		PanelRouter.setPanelManager(panelManager);
		
		Intent intent = getIntent();
		// A missing extra gives -1, and both values are passed on unchanged; open receives a null
		// callback.
		int category = intent.getIntExtra("intent_category", -1);
		int view = intent.getIntExtra("intent_view", -1);
		panelHelper.setCategory(category);
		PanelRouter.open(category, view, null);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Inner content handles the key first and can consume it by returning true. Otherwise, while a
	 * panel manager exists, back is always consumed and routed to PanelRouter.goBack. Other keys,
	 * and every key when startup was aborted, fall to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (panelManager != null) {
			NdFrameInnerContent innerContent = panelManager.getCurrentContent();
			if (innerContent != null) {
				if (innerContent.onKeyDown(keyCode, event)) {
					return true;
				}
			}
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				PanelRouter.goBack((PageCallback) null);
				return true;
			default:
				break;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Login state is restored and the platform re-initialized before super restores the views. If
	 * no login info survives the restore, the activity closes.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LoginManager.getInstance().restoreState(savedInstanceState);
		initCommplatform(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		if (LoginManager.getInstance().getLoginInfo() == null) {
			finish();
		}
	}
	
	protected void onResume() {
		super.onResume();
		PanelRouter.setPanelManager(panelManager);
		// resumeWithLogin is only reached with isLogin true, so it always receives true.
		boolean isLogin = LoginManager.getInstance().isLogin();
		if (isLogin) {
			PanelRouter.resumeWithLogin(isLogin);
		} else {
			PanelRouter.resumeWithoutLogin();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Login state is written into the bundle before super saves the view state; restoreState
		// reads it back in onCreate and onRestoreInstanceState.
		LoginManager.getInstance().saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
