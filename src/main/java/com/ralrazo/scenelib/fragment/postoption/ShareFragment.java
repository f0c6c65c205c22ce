/*
 * Share-channel row on the post screen. onAttach takes the host activity as the
 * PostSelectionListener. onViewCreated then finds the four channel buttons, hands them to that
 * listener, spreads them evenly over the screen width, sets up wechatButton and picks the click
 * handlers for the other three from the account state. A bound account gets shareClickListener. A
 * user who is not logged in gets loginClickListener and a login check. A logged-in but unbound
 * user goes straight to logIn. The listener objects are each built with this fragment, and the
 * buttons and sourceId are package-visible.
 */
package com.ralrazo.scenelib.fragment.postoption;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.common.AccountManager;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.nd.calendar.util.DensityUtil;
import com.nd.commplatform.NdCommplatform;

public class ShareFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so every instance shares it, and each run of initWechat replaces it.
	 */
	private static com.tencent.mm.sdk.openapi.e wxApi;
	private View wechatButton;
	View thirdShareButton;
	View secondShareButton;
	View firstShareButton;
	/**
	 * The user id from AccountManager, used as the key for the saved per-channel selection.
	 */
	long sourceId;
	private View rootView;
	/**
	 * 选择事件监听器
	 */
	PostSelectionListener listener;
	
	/**
	 * 登录分享按钮回调
	 */
	private View.OnClickListener loginClickListener = new ShareLoginListener(this);
	
	/**
	 * 分享按钮点击事件
	 */
	View.OnClickListener shareClickListener = new ShareActionListener(this);

	/**
	 * 分享渠道按钮点击事件
	 */
	View.OnClickListener optionClickListener = new ShareOptionListener(this);
	View.OnClickListener buttonClickListener = new ShareButtonListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.scenelib_post_share, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sourceId = AccountManager.getInstance(getActivity()).getUserId();
		rootView = getView();
		firstShareButton = rootView
				.findViewById(R.id.scenelib_share_renren_button);
		secondShareButton = rootView
				.findViewById(R.id.scenelib_share_sina_button);
		wechatButton = rootView
				.findViewById(R.id.scenelib_share_wx_button);
		thirdShareButton = rootView
				.findViewById(R.id.scenelib_share_tencent_button);
		wechatButton.setOnClickListener(this);
		
		// The listener receives the buttons in this order: first, second, third, then
		// wechatButton.
		listener.onShareViewsBound(firstShareButton, secondShareButton, thirdShareButton, wechatButton);
		
		adjustButtonLayout();
		initWechat();
		updateShareButtons();
	}
	
	public void adjustButtonLayout() {
		// Measuring with UNSPECIFIED specs gives the first button's natural width before the real
		// layout pass; the sizing and spacing below treat all four buttons as that width.
		firstShareButton.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		firstShareButton.layout(0, 0,
				firstShareButton.getMeasuredWidth(),
				firstShareButton.getMeasuredHeight());

		int width = firstShareButton.getMeasuredWidth();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstShareButton
				.getLayoutParams();
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondShareButton
				.getLayoutParams();
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdShareButton
				.getLayoutParams();
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) wechatButton
				.getLayoutParams();

		// Example: four 300-pixel buttons on a 1080-pixel screen need 1200 pixels, so each is set
		// to 64dp.
		if (width * 4 > screenWidth) {// 空间不足，宽度分配64dp
			width = DensityUtil.dipToPx(64.0F);
			params1.width = width;
			params2.width = width;
			params3.width = width;
			params4.width = width;
		}
		
		//分配间距
		int padding = (screenWidth - width * 4) / 5;
		params1.leftMargin = padding;
		params2.leftMargin = padding;
		params3.leftMargin = padding;
		params4.leftMargin = padding;
		firstShareButton.setLayoutParams(params1);
		secondShareButton.setLayoutParams(params2);
		thirdShareButton.setLayoutParams(params3);
		wechatButton.setLayoutParams(params4);
	}
	
	/**
	 * 初始化微信按钮
	 */
	private void initWechat() {
		wxApi = com.tencent.mm.sdk.openapi.n.a(getActivity(),
				"YOUR_WECHAT_APP_ID", true);
		// When the returned value is false the button is made INVISIBLE rather than GONE, so it
		// keeps its slot in the evenly spaced row.
		boolean supported = wxApi.a();
		if (!supported) {
			wechatButton.setVisibility(View.INVISIBLE);
		} else {
			// Restores the saved selection for this user and the wx channel onto the button.
			wechatButton.setSelected(ScenePrefs
					.getInstance(getActivity()).isChannelSelected(sourceId,ShareChannel.wx));
			if (wechatButton.getVisibility() == View.INVISIBLE)
				wechatButton.setVisibility(View.VISIBLE);
			wxApi.a("YOUR_WECHAT_APP_ID");
		}
	}

	/**
	 * 根据用户登录与绑定状态，更新分享按钮
	 */
	private void updateShareButtons() {
		// The checks run in order: a positive account id counts as bound, then a uid of zero or
		// less means not logged in, and anything else is a logged-in user without a bound account.
		if (AccountManager.getInstance(getActivity()).getAccountId() > 0) {// 已绑定
			secondShareButton.setSelected(false);
			firstShareButton.setSelected(false);
			secondShareButton.setOnClickListener(shareClickListener);
			firstShareButton.setOnClickListener(shareClickListener);
			thirdShareButton.setOnClickListener(shareClickListener);
			listener.onOptionsChanged();
		} else if (AccountManager.getInstance(getActivity()).getUid() <= 0) {// 未登录
			secondShareButton.setOnClickListener(loginClickListener);
			firstShareButton.setOnClickListener(loginClickListener);
			thirdShareButton.setOnClickListener(loginClickListener);
			AccountManager.getInstance(getActivity()).checkLogin(
					getActivity(), new LoginCallback(this),
					true);
		} else {// 未绑定
			logIn(null);
		}
	}

	/**
	 * 登录
	 * 
	 * @param v
	 *            触发登录的视图
	 */
	final void logIn(View v) {
		// v may be null, as when updateShareButtons calls this; it is passed on to NdLoginCallback
		// with this fragment.
		NdCommplatform.getInstance().loginWithCallback(
				getActivity(), new NdLoginCallback(this,v));
	}

	/**
	 * 授权
	 * 
	 * @param platform
	 *            第三方平台
	 * @param v
	 *            触发授权的视图，授权期间暂时禁用
	 */
	final void authorize(String platform, View v) {
		// The button is disabled during authorisation and an EnableResetRunnable is posted for one
		// second later; v must not be null.
		v.setEnabled(false);
		v.postDelayed(new EnableResetRunnable(this,v), 1000);
		// The platform authorises a third-party account through its login; the bound account
		// then comes from getThirdAccountInfo.
		NdCommplatform.getInstance().loginWithCallback(
				getActivity(),
				new AuthorizeCallback(this, v, platform));
	}
	
	/** The share channel a button stands for, in the order the post screen is given them. */
	static String platformOf(ShareFragment fragment, View v) {
		// Buttons are matched by identity: the first maps to sina, the second to tecent, and any
		// other view, including the third button and wechatButton, to qzone.
		if (v == fragment.firstShareButton) {
			return ShareChannel.sina.name();
		}
		if (v == fragment.secondShareButton) {
			return ShareChannel.tecent.name();
		}
		return ShareChannel.qzone.name();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement PostSelectionListener; otherwise attaching throws a
			// ClassCastException carrying the activity's text.
			listener = (PostSelectionListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTopicListItemClick");
		}
	}

	@Override
	public void onClick(View v) {
		// wechatButton gets this listener in onViewCreated; a tap flips its selected state and
		// then reports the view to the listener.
		boolean selected = ! v.isSelected();
		v.setSelected(selected);
		listener.onOptionClick(v);
	}

}
