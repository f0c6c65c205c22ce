package com.ralrazo.scenelib.activity;

import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.msg.MsgCounter;
import com.ralrazo.scenelib.util.SceneMessageType;
import com.ralrazo.scenelib.fragment.SceneMsgFragment;
import com.ralrazo.scenelib.model.SceneStats;
import com.nd.calendar.util.BackgroundTask;

public class SceneMsgActivity extends BaseSceneActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, SceneMsgFragment.StatusListener {
	private TextView userNameView;
	private ImageView cursorView;
	private ImageView progressView;
	private View hintLayout;
	private TextView hintText;
	private ImageView hintIcon;
	private TextView hintButton;
	private View contentFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity_msg);
		initViews();
		initContent();
		Reporter.getInstance().reportAction("P109");
	}

	private void initContent() {
		addFragment();
		syncMsgCounts();
	}

	private void addFragment() {
		if (LoginSdk.isLoggedIn()) {
			SceneMsgFragment fragmentAll = SceneMsgFragment.newInstance(SceneMessageType.MessageType.all);
			getSupportFragmentManager().beginTransaction().add(R.id.flContent, fragmentAll).commitAllowingStateLoss();
		} else
			reportStatus(4);
	}

	private void initViews() {
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		userNameView = ((TextView) findViewById(R.id.tvUserName));
		cursorView = ((ImageView) findViewById(R.id.cursor));
		progressView = ((ImageView) findViewById(R.id.pb));
		contentFrame = findViewById(R.id.flContent);

		hintLayout = findViewById(R.id.layout_hint);
		hintText = (TextView) findViewById(R.id.tvHint);
		hintButton = (TextView) findViewById(R.id.bthHint);
		hintIcon = (ImageView) findViewById(R.id.ivHint);

		userNameView.setText("消息");
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnBack) {
			prepareFinish();
			finish();
		} else if (id == R.id.bthHint) {
			LoginSdk.login(view.getContext(), new LoginSdk.LoginCallBack() {
				@Override
				public void onLoginSuccess(CurrentUserInfo user, boolean isAutoLogin) {
					syncMsgCounts();
					addFragment();
				}

				@Override
				public void onLoginError(int errorCode) {
				}
			});
		}
	}

	public void onGlobalLayout() {
		updateCursorMatrix();
	}

	private void updateCursorMatrix() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		cursorW = cursorView.getWidth();
		Matrix localMatrix = new Matrix();
		float f1 = cursorW;
		localMatrix.postTranslate(f1, 0.0F);
		cursorView.setImageMatrix(localMatrix);
	}

	public void syncMsgCounts() {
		if (LoginSdk.isLoggedIn())
			new SyncMsgCountTask().execute();
	}

	private class SyncMsgCountTask extends BackgroundTask {
		long commentId;
		long favorId;
		long sysId;
		String commentTime;
		String favorTime;
		String sysTime;
		StringBuilder logBuilder;

		@Override
		protected void onProgressUpdate(int progress) {
		}

		@Override
		protected void onPreExecute() {
			logBuilder = new StringBuilder();
			commentCurrent = new SceneStats.TimedValue();
			favorCurrent = new SceneStats.TimedValue();
			sysCurrent = new SceneStats.TimedValue();
			commentNext = new SceneStats.TimedValue();
			favorNext = new SceneStats.TimedValue();
			sysNext = new SceneStats.TimedValue();

			String key = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.comment.name());
			commentId = Long.parseLong(ScenePrefs.getInstance(SceneMsgActivity.this.context).getString(key, "0"));
			key = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.comment.name());
			commentTime = ScenePrefs.getInstance(SceneMsgActivity.this.context).getString(key, "0");

			key = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.favor.name());
			favorId = Long.parseLong(ScenePrefs.getInstance(SceneMsgActivity.this.context).getString(key, "0"));
			key = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.favor.name());
			favorTime = ScenePrefs.getInstance(SceneMsgActivity.this.context).getString(key, "0");

			key = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.sys.name());
			sysId = Long.parseLong(ScenePrefs.getInstance(SceneMsgActivity.this.context).getString(key, "0"));
			key = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.sys.name());
			sysTime = ScenePrefs.getInstance(SceneMsgActivity.this.context).getString(key, "0");
		}

		@Override
		protected void onPostExecute(int status) {
			loadCounts(SceneMessageType.MessageType.comment);
			loadCounts(SceneMessageType.MessageType.favor);
			loadCounts(SceneMessageType.MessageType.sys);
		}

		@Override
		protected int doInBackground() {
			int status = SceneManager.getInstance().loadMessageCount(SceneMsgActivity.this.context, commentCurrent, LoginSdk.getCurrentUid(), commentTime, String.valueOf(commentId), SceneMessageType.MessageType.comment, MsgCounter.getInstance().getRequestParam(), logBuilder);
			if (status != 0)
				return status;

			status = SceneManager.getInstance().loadMessageCount(SceneMsgActivity.this.context, favorCurrent, LoginSdk.getCurrentUid(), favorTime, String.valueOf(favorId), SceneMessageType.MessageType.favor, MsgCounter.getInstance().getRequestParam(), logBuilder);
			if (status != 0)
				return status;

			status = SceneManager.getInstance().loadMessageCount(SceneMsgActivity.this.context, sysCurrent, LoginSdk.getCurrentUid(), sysTime, String.valueOf(sysId), SceneMessageType.MessageType.sys, MsgCounter.getInstance().getRequestParam(), logBuilder);
			if (status != 0)
				return status;

			status = SceneManager.getInstance().loadMessageCount(SceneMsgActivity.this.context, commentNext, LoginSdk.getBoundUid(), commentTime, String.valueOf(commentId), SceneMessageType.MessageType.comment, MsgCounter.getInstance().getRequestParam(), logBuilder);
			if (status != 0)
				return status;

			status = SceneManager.getInstance().loadMessageCount(SceneMsgActivity.this.context, favorNext, LoginSdk.getBoundUid(), favorTime, String.valueOf(favorId), SceneMessageType.MessageType.favor, MsgCounter.getInstance().getRequestParam(), logBuilder);
			if (status != 0)
				return status;

			status = SceneManager.getInstance().loadMessageCount(SceneMsgActivity.this.context, sysNext, LoginSdk.getBoundUid(), sysTime, String.valueOf(sysId), SceneMessageType.MessageType.sys, MsgCounter.getInstance().getRequestParam(), logBuilder);

			return status;
		}
	}

	protected void showLoading(boolean isLoading) {
		if (isLoading) {
			progressView.setVisibility(View.VISIBLE);
			((AnimationDrawable) this.progressView.getDrawable()).start();
		} else {
			progressView.setVisibility(View.GONE);
			((AnimationDrawable) this.progressView.getDrawable()).stop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (progressView.getVisibility() == View.VISIBLE)
			showLoading(true);
	}

	@Override
	public void reportStatus(int status) {
		switch (status) {
			case 0: // loading
				hintLayout.setVisibility(View.GONE);
				showLoading(true);
				contentFrame.setVisibility(View.GONE);
				break;
			case 1: // loaded
				showLoading(false);
				contentFrame.setVisibility(View.VISIBLE);
				break;
			case 3: // failed
				showLoading(false);
				contentFrame.setVisibility(View.GONE);
				hintLayout.setVisibility(View.VISIBLE);
				hintIcon.setImageResource(R.drawable.ic_scene_msg_fail);
				hintText.setText(R.string.scene_msg_fail);
				hintButton.setVisibility(View.INVISIBLE);
				break;
			case 4: // not logged in
				showLoading(false);
				contentFrame.setVisibility(View.GONE);
				hintLayout.setVisibility(View.VISIBLE);
				hintIcon.setImageResource(R.drawable.ic_scene_unlogin);
				hintText.setText(R.string.scene_msg_unlogin);
				hintButton.setVisibility(View.VISIBLE);
				hintButton.setOnClickListener(this);
				break;
			case 2: // empty
				showLoading(false);
				hintLayout.setVisibility(View.VISIBLE);
				hintIcon.setImageResource(R.drawable.ic_scene_msg_empty);
				hintText.setText(R.string.scene_msg_empty);
				hintButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	// counts fetched for the primary uid
	SceneStats.TimedValue commentCurrent;
	SceneStats.TimedValue favorCurrent;
	SceneStats.TimedValue sysCurrent;

	// counts fetched for the secondary uid
	SceneStats.TimedValue commentNext;
	SceneStats.TimedValue favorNext;
	SceneStats.TimedValue sysNext;
	private int cursorW;

	public void loadCounts(SceneMessageType.MessageType type) {
		int newMsgCount = 0;
		String key = "0";
		String value = null;
		String nextKey = "0";
		String nextTimeKey = "0";
		try {
			String timeKey = "0";
			String timeValue = null;
			switch (type) {
				case comment:
					newMsgCount = commentCurrent.count + commentNext.count;
					timeKey = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.comment.name());
					key = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.comment.name());

					nextTimeKey = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getBoundUid(), SceneMessageType.MessageType.comment.name());
					nextKey = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getBoundUid(), SceneMessageType.MessageType.comment.name());

					if (commentCurrent.count > 0) {
						timeValue = Long.toString(commentCurrent.timestamp);
						value = Long.toString(commentCurrent.id);
					} else {
						timeValue = Long.toString(commentNext.timestamp);
						value = Long.toString(commentNext.id);
					}
					break;
				case favor:
					newMsgCount = favorCurrent.count + favorNext.count;
					timeKey = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.favor.name());
					key = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.favor.name());

					nextTimeKey = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getBoundUid(), SceneMessageType.MessageType.favor.name());
					nextKey = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getBoundUid(), SceneMessageType.MessageType.favor.name());

					if (favorCurrent.count > 0) {
						timeValue = Long.toString(favorCurrent.timestamp);
						value = Long.toString(favorCurrent.id);
					} else {
						timeValue = Long.toString(favorNext.timestamp);
						value = Long.toString(favorNext.id);
					}
					break;
				case sys:
					newMsgCount = sysCurrent.count + sysNext.count;
					timeKey = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.sys.name());
					key = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getCurrentUid(), SceneMessageType.MessageType.sys.name());

					nextTimeKey = String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", LoginSdk.getBoundUid(), SceneMessageType.MessageType.sys.name());
					nextKey = String.format("KEY_MSG_COUNT_ID_%d_%s", LoginSdk.getBoundUid(), SceneMessageType.MessageType.sys.name());

					if (sysCurrent.count > 0) {
						timeValue = Long.toString(sysCurrent.timestamp);
						value = Long.toString(sysCurrent.id);
					} else {
						timeValue = Long.toString(sysNext.timestamp);
						value = Long.toString(sysNext.id);
					}
					break;
				default:
					break;
			}
			if (newMsgCount > 0) {
				MsgCounter.getInstance().setCount(MsgCounter.getInstance().getCount() - newMsgCount);
				ScenePrefs prefs = ScenePrefs.getInstance(context);
				prefs.putString(timeKey, timeValue);
				prefs.putString(key, value);
				prefs.putString(nextTimeKey, timeValue);
				prefs.putString(nextKey, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
