/*
 * Hosts the platform panel UI for login. It follows the same start-up check as the control center:
 * a status of zero or below aborts with a toast. On success it builds the panel helper and
 * manager, registers the manager with PanelRouter only in onCreate, and opens the page from the
 * intent extras. It also reads a control-center flag. LoginManager state is saved and restored
 * across recreation. On finish it releases the panel and delivers results queued in
 * PendingActions, then fires the platform-background listener; it sends no user-info-change
 * notification.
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

public class SNSLoginActivity extends Activity {

	protected NdPlatformPanelHelper panelHelper;

	protected PanelManager panelManager;

	/**
	 * Set from the boolean extra intent_control_center, which is false when the extra is absent.
	 */
	private boolean isControlCenter;
	
	/**
	 * Delivers queued results for keys 1 (login), 2 (pay) and 4 (OAuth), in that order. Each key
	 * is removed before notifying, so a result goes out once. Key 3 is cleared together with key
	 * 1.
	 */
	private void dispatchPendingEvents() {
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
		// The id is 0, and the app info carries only this activity as its context.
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
	 * Because the activity can finish from onCreate or onRestoreInstanceState before a panel
	 * exists, the helper is released only when present. Queued results are flushed on every
	 * finish.
	 */
	public void finish() {
		super.finish();
		
		if (panelHelper != null) {
			panelHelper.release();
			panelHelper = null;
		}

		dispatchPendingEvents();

		if (OrientationConfig.platformBackgroundListener != null) {
			OrientationConfig.platformBackgroundListener.onPlatformBackground();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The result is ignored when startup aborted and left no manager, or when no content is
		// showing.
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

	protected void onCreate(Bundle savedInstanceState) {
		// The orientation from OrientationConfig is requested before super.onCreate.
		setOrientation();
		super.onCreate(savedInstanceState);

		// After a recreation, saved login state is restored before the status is read.
		if (savedInstanceState != null) {
			// Restore and init also run in onRestoreInstanceState, so on recreation both happen
			// twice.
			LoginManager.getInstance().restoreState(savedInstanceState);
			initCommplatform(savedInstanceState);
		}

		// A status of zero or below aborts with the loginRequired toast, leaving panelHelper and
		// panelManager null for the other callbacks to check.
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

		// This activity has no onResume, so PanelRouter keeps this manager only until another
		// activity registers its own.
		PanelRouter.setPanelManager(panelManager);
		
		isControlCenter = getIntent().getBooleanExtra("intent_control_center", false);

		// Missing extras default to -1 and are passed through unchanged, with a null callback.
		int category = getIntent().getIntExtra("intent_category", -1);
		int view = getIntent().getIntExtra("intent_view", -1);

		panelHelper.setCategory(category);
		PanelRouter.open(category, view, null);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Inner content may consume the key first. Back is then always consumed and sent to
	 * PanelRouter.goBack while a manager exists; otherwise default key handling applies.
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

	/**
	 * Login is restored and the platform re-initialized before the view state. Missing login info
	 * after the restore closes the activity.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LoginManager.getInstance().restoreState(savedInstanceState);
		initCommplatform(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		if (LoginManager.getInstance().getLoginInfo() == null) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Login state goes into the bundle so both onCreate and onRestoreInstanceState can restore
		// it.
		LoginManager.getInstance().saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
