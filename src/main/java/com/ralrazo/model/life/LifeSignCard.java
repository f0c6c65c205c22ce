/*
 * Renders a sign-in card: the user's avatar, name and points, a row of day cells for the
 * consecutive sign-in streak, a daily sign-in reminder switch and a rewarded-video entry. The
 * constructor requests the score config, and once a config with both lists arrives it is stored
 * and setModel(null) redraws the card. setModel branches on login state; the logged-in path
 * fetches the sign-in user only when the config is present, and refreshSignState feeds both into
 * DayViewHolder.refreshDayViews. Clicks dispatch by view id, and actions that need an account log
 * in first and then retry themselves. Video-ad callbacks lead to a double-score request, whose
 * success refetches the user and redraws. onAttach must run before setModel can touch any view,
 * which is why view work is guarded by a rootView check.
 */
package com.ralrazo.model.life;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.DialogUtils;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Ctrl.TimePickPopupWindow;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.Alarm.AlarmBroadcastReceiver;
import com.ralrazo.UI.Alarm.AlarmTool;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.model.ad.RewardVideoAdController;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigResult;
import com.ralrazo.request.SigninDoubleScoreRequest.SigninDoubleScoreRequest;
import com.ralrazo.request.SigninDoubleScoreRequest.SigninDoubleScoreResult;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.ralrazo.utils.NotificationUtils;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;

public class LifeSignCard extends LifeBaseCard implements View.OnClickListener, RewardVideoAdController.IVideoAdListener {

	private ImageView avatarView;
	private TextView userNameView, integralView;
	private TextView hintView;
	private TextView hintTimeView;
	private CheckImageView notifyCheck;
	private View integralLayout;
	private View videoLayout;
	private View spaceView;

	/**
	 * One holder per child of the days layout, in child order, so index i is day i+1 of the
	 * streak; filled only when the layout is first inflated.
	 */
	private ArrayList<DayViewHolder> dayViews = new ArrayList<DayViewHolder>();

	/**
	 * Latest sign-in user data; null when logged out or not yet fetched, which draws zero days and
	 * zero points.
	 */
	private SigninUserResult.Response.Result signinUser = null;

	private ImageOptions avatarOptions = new ImageOptions().setPlaceholderId(R.drawable.life_default_avatar);

	private ConfigHelper configHelper = null;

	/**
	 * Created on the first reminder toggle, then reused; release dismisses it and drops it.
	 */
	private TimePickPopupWindow timePicker;
	
	/**
	 * Built lazily on the first video tap from rootView's context, which is cast to
	 * FragmentActivity, so the card must be shown inside one.
	 */
	private RewardVideoAdController videoAdController = null;

	/**
	 * Binds one day cell; only its lucky badge has a click listener, and it opens the sign-in
	 * page.
	 */
	public static class DayViewHolder implements View.OnClickListener {
		View itemView;
		ImageView iconView;
		ImageView luckyView;
		TextView titleView;
		TextView integralView;

		public DayViewHolder(View item) {
			this.itemView = item;
			this.iconView = (ImageView)item.findViewById(R.id.ivIcon);
			this.luckyView = (ImageView)item.findViewById(R.id.ivLucky);
			this.titleView = (TextView)item.findViewById(R.id.tvText);
			this.integralView = (TextView)item.findViewById(R.id.tvIntegral);

			luckyView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			SigninModule.openSigninUrl(v.getContext());
		}

		/**
		 * Config lists are copied by index into sparse arrays, cut to the number of cells, so a
		 * missing entry reads as 0 points and not lucky. The streak is then turned into the index
		 * of the "current" cell: cells before it are signed, cells after it are upcoming. Example
		 * with 7 cells: continueDays 3, not signed today, gives index 3, so cell 4 shows the sign
		 * button and cells 1-3 show signed; if signed today, index 2, so cell 3 shows "today". A
		 * null result gives index 0, the first cell sign-able.
		 */
		public static void refreshDayViews(ArrayList<DayViewHolder> views, SigninUserResult.Response.Result result, SigninConfigResult.Response.Result config) {
			if(views == null)return;
			SparseBooleanArray luckyPlace = new SparseBooleanArray();
			SparseIntArray integralPlace = new SparseIntArray();
			int size = views.size();
			if(config != null){
				if(config.continuePrizeDraw != null && !config.continuePrizeDraw.isEmpty()){
					for (int i = 0; i < size && i < config.continuePrizeDraw.size(); ++i) {
						// A value of 1 marks a lucky-draw day; any other value does not.
						luckyPlace.put(i, config.continuePrizeDraw.get(i) == 1);
					}
				}

				if(config.continueScore != null && !config.continueScore.isEmpty()){
					for (int i = 0; i < size && i < config.continueScore.size(); ++i) {
						integralPlace.put(i, config.continueScore.get(i));
					}
				}
			}

			int signedDays = 0;
			boolean todaySigned = false;
			if(result != null){
				signedDays = result.continueDays;
				// Clamps a streak longer than the row: signed today keeps it at size, so after the
				// decrement below the last cell is today; not signed gives size-1, leaving the
				// last cell sign-able. E.g. 7 cells and continueDays 10 both end at index 6.
				if(signedDays > size)signedDays = result.todaySigned ? size : size-1;
				todaySigned = result.todaySigned;
			}
			// After signing, continueDays already counts today, so the index steps back one to
			// land on today's cell instead of the next one.
			if(todaySigned && signedDays > 0){
				//更新索引
				--signedDays;
			}
			for (int i = 0; i < size; ++i) {
				DayViewHolder holder = views.get(i);
				// SparseIntArray.get returns 0 for days with no configured score.
				holder.integralView.setText("" + integralPlace.get(i));
				if(i == signedDays){
					//可签到或者已签到
					holder.titleView.setTextColor(ResourceUtil.getAppColor(R.color.share_orange));
					if(todaySigned){
						//已签到
						holder.titleView.setText("今天");
						holder.titleView.setBackgroundResource(R.drawable.transparent);
						holder.integralView.setVisibility(View.GONE);
						holder.iconView.setImageResource(R.drawable.icon_life_signed);
					}else{
						//可签到
						holder.titleView.setText("签到");
						holder.titleView.setBackgroundResource(R.drawable.bg_sign_today);
						holder.iconView.setImageResource(R.drawable.icon_life_unsign);
						holder.integralView.setVisibility(View.VISIBLE);
					}
				}else{
					//未签到或之前已签到
					if(i > signedDays){
						holder.iconView.setImageResource(R.drawable.icon_life_unsign);
						holder.integralView.setVisibility(View.VISIBLE);
						holder.titleView.setText((i + 1) + "天");
						holder.titleView.setBackgroundResource(R.drawable.transparent);
						holder.titleView.setTextColor(ResourceUtil.getAppColor(R.color.common_black_0));
					}else{
						holder.iconView.setImageResource(R.drawable.icon_life_signed);
						holder.integralView.setVisibility(View.GONE);
						holder.titleView.setText((i + 1) + "天");
						holder.titleView.setBackgroundResource(R.drawable.transparent);
						holder.titleView.setTextColor(ResourceUtil.getAppColor(R.color.common_black_0));
					}
				}
				//幸运转盘
				if(luckyPlace.get(i, false)){
					if(i > signedDays || (i == signedDays && !todaySigned)){
						holder.iconView.setImageResource(R.drawable.icon_sign_gift);
						holder.luckyView.setVisibility(View.VISIBLE);
					}else{
						holder.luckyView.setVisibility(View.GONE);
					}
				}else{
					holder.luckyView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The config request is sent before any views exist; its callback's redraw leaves views alone
	 * until onAttach has inflated rootView.
	 */
	public LifeSignCard(){
		SigninModule.requestSigninConfig(configListener);
	}

	@Override
	public void onAttach(Context context, ViewGroup rootContainer) {
		super.onAttach(context, rootContainer);
		if (rootView == null) {
			rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.life_card_sign, rootContainer, false);

			avatarView = (ImageView) rootView.findViewById(R.id.ivAvater);
			userNameView = (TextView) rootView.findViewById(R.id.tvUserName);
			integralView = (TextView) rootView.findViewById(R.id.tvIntegral);
			integralLayout = rootView.findViewById(R.id.layoutIntegral);
			// This id comes from the cn.jzvd R class, and onClick matches the same constant.
			videoLayout = rootView.findViewById(cn.jzvd.R.id.layoutVideo);
			spaceView = rootView.findViewById(R.id.vSpace);

			rootView.setOnClickListener(this);

			//如果字体大于1.3则不显示空中
			if(ScreenUtil.getFontScale(context) > 1.3){
				spaceView.setVisibility(View.GONE);
			}else{
				spaceView.setVisibility(View.VISIBLE);
			}

			hintView = (TextView) rootView.findViewById(R.id.tvHint);
			hintTimeView = (TextView) rootView.findViewById(R.id.tvHintTime);
			notifyCheck = (CheckImageView) rootView.findViewById(R.id.checkNotify);
			notifyCheck.setOnClickListener(this);
			integralLayout.setOnClickListener(this);
			videoLayout.setOnClickListener(this);

			ViewGroup daysLayout = (ViewGroup) rootView.findViewById(R.id.layoutDays);
			daysLayout.setOnClickListener(this);
			for (int i = 0; i < daysLayout.getChildCount(); ++i) {
				DayViewHolder child = new DayViewHolder(daysLayout.getChildAt(i));
				dayViews.add(child);
			}

			// Kept inside the first-inflate branch because it adds to the current top padding each
			// time it runs.
			addStatusBarPadding();
		}

		if(configHelper == null){
			configHelper = ConfigHelper.getInstance(context);
		}
	}

	/**
	 * On modern devices adds SystemVal.statusBarHeight to the root view's existing top padding;
	 * the other three paddings are kept as they are.
	 */
	private void addStatusBarPadding(){
		//需要为状态栏预留位置
		if (ConfigHelper.isModernDevice()) {
			View parent = rootView;
			if(parent != null){
				ViewGroup.LayoutParams param = parent.getLayoutParams();
				int top = parent.getPaddingTop();
				parent.setPadding(parent.getPaddingLeft(), top + SystemVal.statusBarHeight, parent.getPaddingRight(), parent.getPaddingBottom());
			}
        }
	}

	@Override
	public void setModel(LifeServiceResult.Response.Result.Items items) {
		super.setModel(items);
		if (rootView != null) {
			LoginSdk.loadAvatar(rootView.getContext(), avatarView, avatarOptions);
			CurrentUserInfo user = LoginSdk.getCurrentUserInfo();

			if(!LoginSdk.isInitialized()){
				// If the login SDK is still starting, refreshTask re-runs setModel once it reports
				// ready, so the card picks up the real login state.
				LoginSdk.setInitCallback(refreshTask);
			}
			if(LoginSdk.getCurrentUid() <= 0){
				userNameView.setText("登录/注册");
				integralLayout.setVisibility(View.GONE);
				showLoggedOutState();
			}else{
                String userName = (user == null ? null : user.nickName);
				if(TextUtils.isEmpty(userName)){
					userName = "游客";
				}
				integralLayout.setVisibility(View.VISIBLE);
				userNameView.setText(userName);
				showLoggedInState();
			}
			// Re-evaluated on each redraw since the ad eligibility can change after the video
			// reward is recorded.
			refreshVideoEntry();
		}
	}

	/**
	 * Posts to rootView so setModel runs on the UI thread with the card's current model, even if
	 * the SDK calls back from another thread.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			if(rootView != null){
				rootView.post(new Runnable() {
					@Override
					public void run() {
						setModel(model);
					}
				});
			}
		}
	};

	private void refreshVideoEntry(){
		if(SigninModule.shouldShowSigninAd()){
			videoLayout.setVisibility(View.VISIBLE);
		}else{
			videoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops cached user data so the day row shows nothing signed and the first cell sign-able.
	 */
	private void showLoggedOutState(){
		int days = 0;
		hintView.setText(Html.fromHtml(String.format("已经连续签到<font color='#FA7F48'>%d</font>天", days)));
		signinUser = null;
		refreshReminderState();
		DayViewHolder.refreshDayViews(dayViews, signinUser, scoreConfig);
	}

	/**
	 * Draws at once from any cached user data, then refreshes from the server; the fetch is
	 * skipped until scoreConfig exists, and the config callback later calls setModel(null), which
	 * comes back here and fetches.
	 */
	private void showLoggedInState(){
		int days = 0;
		hintView.setText(Html.fromHtml(String.format("已经连续签到<font color='#FA7F48'>%d</font>天", days)));

		refreshSignState();

		if(scoreConfig != null){
			SigninModule.fetchSigninUser(new SigninModule.IRequestListener<SigninUserResult.Response.Result>() {
				@Override
				public void onResult(SigninUserResult.Response.Result result) {
					signinUser = result;
					//刷新UI
					refreshSignState();
				}
			});
		}
	}

	/**
	 * Shared redraw for hint, points, reminder and day row, used both right away and after the
	 * user fetch returns.
	 */
	private void refreshSignState(){
		int days = 0;
		int integral = 0;
		if(signinUser != null){
			days = signinUser.continueDays;
			integral = signinUser.score;
		}
		hintView.setText(Html.fromHtml(String.format("已经连续签到<font color='#FA7F48'>%d</font>天", days)));
		integralView.setText("积分 " + integral);
		refreshReminderState();
		DayViewHolder.refreshDayViews(dayViews, signinUser, scoreConfig);
	}

	/**
	 * An empty stored time means the reminder is off; otherwise the time is shown and the switch
	 * is checked.
	 */
	private void refreshReminderState(){
		String time = SigninModule.getNotifySigninTime();
		if(TextUtils.isEmpty(time)){
			hintTimeView.setText("签到提醒");
			notifyCheck.setChecked(false);
		}else{
			hintTimeView.setText(Html.fromHtml(String.format("每天 <font color='#FA7F48'>%s</font> 提醒签到", time)));
			notifyCheck.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		final Context context = v.getContext();
		final Context ctxApp = context.getApplicationContext();
		switch(v.getId()){
		case R.id.layoutDays:
		{
			if(!HttpToolKit.isNetworkAvailable(ctxApp)){
				DialogUtils.showToast(ctxApp, R.string.no_net_error_tip);
				break;
			}
			// A null intent means no sign-in page is available, and the tap does nothing.
			Intent intent = SigninModule.getSigninIntent(context);
			if(intent != null){
				context.startActivity(intent);
			}
			break;
		}
		case cn.jzvd.R.id.layoutVideo:
		{
			if(!HttpToolKit.isNetworkAvailable(ctxApp)){
				DialogUtils.showToast(ctxApp, R.string.no_net_error_tip);
				break;
			}
			// videoAdPending blocks a second load while one is in flight. onVideoAdPresent and
			// onVideoAdFailed clear it.
			if(SigninModule.shouldShowSigninAd() && !videoAdPending){
				videoAdPending = true;
				// Cleared per load so that dismissing this ad only acts on a reward earned from
				// this ad.
				videoRewarded = false;
				if(videoAdController == null){
					videoAdController = new RewardVideoAdController((FragmentActivity) rootView.getContext());
					videoAdController.setListener(this);
				}
				videoAdController.loadAd(SigninModule.getAdUrl());
			}
			break;
		}
		case R.id.layoutIntegral: {
			//点击签到
			if(!HttpToolKit.isNetworkAvailable(ctxApp)){
				DialogUtils.showToast(ctxApp, R.string.no_net_error_tip);
				break;
			}
			// Signing in only needs the network check here; the login step, if needed, happens
			// inside handleSignIn.
			handleSignIn(context);
			break;
		}
		case R.id.checkNotify:
			//签到提醒
			toggleReminder(context);
			break;
		default:
			openAccountSettings(context);
			break;
		}
	}

	/**
	 * When logged out, logs in and calls itself again on success; the second call sees a valid uid
	 * and opens the sign-in page. A login error ends the flow silently.
	 */
	private void handleSignIn(final Context context){
		if(LoginSdk.getCurrentUid() <= 0){
			//登录，并且签到
			LoginSdk.login(context, new LoginSdk.LoginCallBack() {
				@Override
				public void onLoginError(int code) {
				}

				@Override
				public void onLoginSuccess(CurrentUserInfo userInfo, boolean hasPushUdid) {
					//登录成功后立即签到
					handleSignIn(context);
				}
			});
		}else{
			//签到
			SigninModule.openSigninUrl(context);
		}
	}

	@Override
	public void release() {
		if(timePicker != null){
			timePicker.dismiss();
			timePicker = null;
		}
		super.release();
	}

	/**
	 * Logged out: logs in, redraws with setModel(null), then calls itself again. Reminder off:
	 * needs notifications enabled, or shows the permission dialog and stops; otherwise opens the
	 * time picker preset to 10:00. Reminder on: clears the stored time, which turns it off.
	 */
	private void toggleReminder(final Context context){
		if(LoginSdk.getCurrentUid() <= 0){
			//登录，然后切换签到提醒
			LoginSdk.login(context, new LoginSdk.LoginCallBack() {
				@Override
				public void onLoginError(int code) {
				}

				@Override
				public void onLoginSuccess(CurrentUserInfo userInfo, boolean hasPushUdid) {
					//刷新数据
					setModel(null);
					//切换签到提醒
					toggleReminder(context);
				}
			});
		}else{
			String time = SigninModule.getNotifySigninTime();
			if(TextUtils.isEmpty(time) && !NotificationUtils.isNotificationEnabled(context)){
				NotificationUtils.showNotificationPermissionDialog(context);
				return;
			}
			if(TextUtils.isEmpty(time)){
				if(timePicker == null){
					timePicker = new TimePickPopupWindow(context);
					// The listener is attached once, so it keeps the context passed on the first
					// toggle.
					timePicker.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int hour = timePicker.getSelectedHour();
							int minute = timePicker.getSelectedMinute();
							//设置闹钟提醒
							scheduleReminder(context, hour, minute);
						}
					});
				}
				timePicker.setSelectedTime(10, 0);
				timePicker.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				notifyCheck.setChecked(false);
				SigninModule.clearNotifySigninTime();
				ToastUtil.makeText(context.getApplicationContext(), "签到提醒已经关闭", Toast.LENGTH_SHORT).show();
				refreshReminderState();
			}
		}
	}

	/**
	 * The first trigger comes from AlarmTool, given the time as unpadded "H:M" (9 and 5 give
	 * "9:5"), then repeats every INTERVAL_DAY with RTC_WAKEUP. The matching PendingIntent is
	 * cancelled first so a new time replaces the old alarm. The time is stored zero-padded
	 * ("09:05") only after setRepeating succeeds; any exception leaves the stored time unchanged
	 * and shows a failure toast.
	 */
	private void scheduleReminder(Context context, int hours, int minutes){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long selectTime = AlarmTool.computeAlarmTime(2, "1,2,3,4,5,6,7", hours + ":" + minutes);
		PendingIntent pi = buildAlarmIntent(context, R.id.tvText);
		try {
			am.cancel(pi);
			am.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, AlarmManager.INTERVAL_DAY, pi);

			notifyCheck.setChecked(true);
			String time = String.format("%02d:%02d", hours, minutes);
			SigninModule.setNotifySigninTime(time);
			refreshReminderState();

			ToastUtil.makeText(context.getApplicationContext(), String.format(
					"签到提醒已经打开，将在每日%s点钟提醒您签到", time), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("xxx", "", e);
			ToastUtil.makeText(context.getApplicationContext(),
					"设置签到提醒失败"
					, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The request code is the passed id, so every call with the same id and an equal intent
	 * returns the same PendingIntent, which the cancel relies on. FLAG_UPDATE_CURRENT refreshes
	 * the extras, and the explicit receiver class plus FLAG_INCLUDE_STOPPED_PACKAGES lets the
	 * broadcast reach the app when it is stopped.
	 */
	private PendingIntent buildAlarmIntent(Context context, int id){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("fromAlarm", true);
		intent.putExtra("isStop", false);
		intent.setClass(context, AlarmBroadcastReceiver.class);
		intent.setAction("com.ralrazo.UI.Sign.AlarmReceivers");
		return PendingIntent.getBroadcast(context.getApplicationContext(), id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * When logged out this only logs in; a successful login does not go on to open the settings
	 * screen.
	 */
	private void openAccountSettings(final Context context){
		if(LoginSdk.getCurrentUid() <= 0){
			//登录
			LoginSdk.login(context, new LoginSdk.LoginCallBack() {
				@Override
				public void onLoginError(int code) {

				}

				@Override
				public void onLoginSuccess(CurrentUserInfo userInfo, boolean hasPushUdid) {

				}
			});
		}else{
			//用户设置
			Intent intent = new Intent(context, UISettingAccountMngAty.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Called after a load ends either way: shows the ad if the controller has one ready, otherwise
	 * shows the pending failure message once and clears it.
	 */
	private void showRewardVideo(){
		if(rootView != null){
			if(videoAdController.isAdPresented()){
				videoAdController.showAd();
			}else if(!TextUtils.isEmpty(pendingToastMessage)){
				ToastUtil.makeText(rootView.getContext(), pendingToastMessage, Toast.LENGTH_SHORT).show();
				pendingToastMessage = null;
			}
		}
	}

	/**
	 * Set only when both config lists are non-empty; while null, the logged-in path does not fetch
	 * user data.
	 */
	private SigninConfigResult.Response.Result scoreConfig;

	/**
	 * Results missing either list are ignored, so a partial config never replaces a usable one.
	 */
	private SigninModule.IRequestListener<SigninConfigResult.Response.Result> configListener = new SigninModule.IRequestListener<SigninConfigResult.Response.Result>() {

		@Override
		public void onResult(SigninConfigResult.Response.Result result) {
			if(result != null &&
					result.continuePrizeDraw != null && !result.continuePrizeDraw.isEmpty() &&
					result.continueScore != null && !result.continueScore.isEmpty()){
				scoreConfig = result;
				setModel(null);
			}
		}
	};

	/**
	 * True once the ad grants its reward; reset on each new video load.
	 */
	private boolean videoRewarded = false;
	private boolean videoAdPending = false;
	/**
	 * Message queued by a failed load and consumed by showRewardVideo.
	 */
	private String pendingToastMessage;
	/**
	 * 登录监听
	 */
	private LoginSdk.LoginCallBack loginCallBack = new LoginSdk.LoginCallBack() {
		@Override
		public void onLoginError(int code) {

		}

		@Override
		public void onLoginSuccess(CurrentUserInfo userInfo, boolean hasPushUdid) {
            LifeSignCard.this.requestDoubleScore();
		}

	};

	@Override
	public void onVideoAdPresent(RewardVideoAdController controller) {
		videoAdPending = false;
		showRewardVideo();
	}

	@Override
	public void onVideoAdReward(RewardVideoAdController controller) {
		videoRewarded = true;
		if(LoginSdk.isLoggedIn()){
			requestDoubleScore();
		}
	}

	@Override
	public void onVideoAdDismissed(RewardVideoAdController controller) {
		if(videoRewarded && !LoginSdk.isLoggedIn()){
			int score = 0;
			if(scoreConfig != null &&
					scoreConfig.continueScore != null && !scoreConfig.continueScore.isEmpty()){
				score = scoreConfig.continueScore.get(0);
			}
			SigninModule.showPointsDialog(rootView.getContext(), score, loginCallBack);
		}
	}

	@Override
	public void onVideoAdFailed(RewardVideoAdController controller, String message) {
		pendingToastMessage = "激励视频加载失败，请稍后再试。";
		videoAdPending = false;
		showRewardVideo();
	}

	/**
	 * On success the user data is refetched before the ad is recorded as shown and the card
	 * redrawn, so the doubled points appear. On failure any server error text is shown as a toast.
	 */
	private SigninDoubleScoreRequest.SigninDoubleScoreOnResponseListener doubleListener = new SigninDoubleScoreRequest.SigninDoubleScoreOnResponseListener() {
		@Override
		public void onRequestSuccess(SigninDoubleScoreResult result) {
			SigninModule.requestSigninUser(new SigninModule.IRequestListener<SigninUserResult.Response.Result>() {
				@Override
				public void onResult(SigninUserResult.Response.Result result) {
					SigninModule.recordAdShown();
					if(rootView != null){
						ToastUtil.makeText(rootView.getContext().getApplicationContext(),
								"已观看激励视频，积分已翻倍。", Toast.LENGTH_LONG).show();
					}
					//刷新积分
					setModel(null);
				}
			});
		}

		@Override
		public void onRequestFail(SigninDoubleScoreResult result) {
			if(result != null){
                Log.e("xxx", "onRequestFail:" + result.getErrorMsg());
				//4017时记录广告已展示
				if(result.code == 4017){
					SigninModule.recordAdShown();
				}
			}
			if(result != null && result.response != null && !TextUtils.isEmpty(result.response.error)
					&& rootView != null){
				ToastUtil.makeText(rootView.getContext().getApplicationContext(), result.response.error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The query carries the current uid as text and the URL-encoded session id; the request runs
	 * in the background with empty params, and doubleListener handles the reply.
	 */
	private void requestDoubleScore(){
		SigninDoubleScoreRequest request = new SigninDoubleScoreRequest();
		request.setUrl(String.format("https://weatherapi.example/api/signin/doubleScore?userId=%s&username=%s", "" + LoginSdk.getCurrentUid(), UrlCoder.encode(LoginSdk.getSessionId())));
		request.requestBackground(new RequestParams(), doubleListener);
	}
}
