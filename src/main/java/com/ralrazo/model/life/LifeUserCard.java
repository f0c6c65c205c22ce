/*
 * Shows the header for the current user: avatar, nickname, an address line and a gender icon, or a
 * login prompt when no one is signed in. onAttach inflates once, hides a spacer at large font
 * scales, and in immersive mode grows the card by the status bar height. setModel reads everything
 * from LoginSdk rather than from the passed item. If the SDK is not yet initialized, it also
 * registers a callback that reruns setModel on the UI thread. A tap opens login, which refreshes
 * the card on success, or the account management screen.
 */
package com.ralrazo.model.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.weather.CityManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

/**
 * 用户卡片
 */
public class LifeUserCard extends LifeBaseCard implements View.OnClickListener {
    private TextView nameView;
    private TextView addressView;
    private ImageView avatarView;
    private View sexView;
    private View spaceView;
    private ImageOptions avatarOptions;
    
    public LifeUserCard() {
        avatarOptions = new ImageOptions().setPlaceholderId(R.drawable.life_default_avatar);
    }

    @Override
    public void onAttach(Context context, ViewGroup parentView) {
        super.onAttach(context, parentView);
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.life_card_user, parentView, false);
            avatarView = (ImageView) rootView.findViewById(R.id.ivAvater);
            nameView = (TextView) rootView.findViewById(R.id.tvUserName);
            addressView = (TextView) rootView.findViewById(R.id.tvAddress);
            sexView = rootView.findViewById(R.id.vSex);
            spaceView = rootView.findViewById(R.id.vSpace);
            rootView.setOnClickListener(this);

            if (ScreenUtil.getFontScale(context) > 1.3) {//字体设置大于1.3倍时
                spaceView.setVisibility(View.GONE);
            } else {
                spaceView.setVisibility(View.VISIBLE);
            }
            // Runs only inside the one-time inflate branch; running it again would add the status
            // bar height a second time.
            applyStatusBarPadding();
        }
    }

    /**
     * 适配沉浸式的状态栏背景
     */
    private void applyStatusBarPadding() {
        // Height and top padding grow by the same amount, so the content keeps its full space
        // below the status bar.
        if (ConfigHelper.isImmersiveStatusBar()) {
            View view = rootView;
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height += SystemVal.statusBarHeight;
                view.setLayoutParams(params);
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop() + SystemVal.statusBarHeight,
                        view.getPaddingRight(),
                        view.getPaddingBottom());
            }
        }
    }

    @Override
    public void setModel(LifeServiceResult.Response.Result.Items model) {
        super.setModel(model);
        String realName = null;
        String address = null;
        LoginSdk.loadAvatar(avatarView.getContext(), avatarView, avatarOptions);
        CurrentUserInfo info = LoginSdk.getCurrentUserInfo();
        // Values read before initialization may be incomplete, so refreshRunnable is registered to
        // redraw the card once the SDK is ready.
        if (!LoginSdk.isInitialized()) {
            LoginSdk.setInitCallback(refreshRunnable);
        }
        // INVISIBLE, not GONE, keeps the gender icon's space in the layout while logged out.
        if (LoginSdk.getCurrentUid() <= 0) {//未登录
            nameView.setText("登录/注册");
            addressView.setText("");
            addressView.setVisibility(View.GONE);
            sexView.setVisibility(View.INVISIBLE);
        } else {
            sexView.setVisibility(View.VISIBLE);
            if (info != null) {
                realName = info.nickName;
            }
            // An empty or missing nickname falls back to the guest label.
            if (TextUtils.isEmpty(realName)) {
                realName = "游客";
            }
            nameView.setText(realName);

            addressView.setVisibility(View.VISIBLE);
            // With no user info the address stays null, the text is cleared, and gender 0 hides
            // the icon.
            if (info != null) {
                address = buildAddress(info.city, info.occupation);
                if (TextUtils.isEmpty(address)) {//无地址时用当前城市补全
                    address = buildDefaultAddress(info);
                }
            }
            addressView.setText(address);
            updateSexView(info == null ? 0 : info.gender);
        }
    }

    /**
     * Gender 1 and 2 pick the male and female icons; any other value, including the 0 used for
     * missing info, sets the unknown icon but hides the view. This overrides the VISIBLE set
     * earlier in setModel.
     */
    private void updateSexView(int gender) {
        int sexResId = R.drawable.ic_sex_unknown;
        if (1 == gender) {
            sexResId = R.drawable.login_man_select;
            sexView.setVisibility(View.VISIBLE);
        } else if (2 == gender) {
            sexResId = R.drawable.login_women_select;
            sexView.setVisibility(View.VISIBLE);
        } else {
            sexView.setVisibility(View.GONE);
        }
        sexView.setBackgroundResource(sexResId);
    }

    @Override
    public void onClick(View v) {
        long uid = LoginSdk.getCurrentUid();
        final Context context = v.getContext();
        if (uid <= 0) {
            LoginSdk.login(context, new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo info, boolean isRegister) {
                    // A null item is enough here, because this card rebuilds its display from
                    // LoginSdk and not from the model.
                    setModel(null);
                }

                @Override
                public void onLoginError(int i) {
                }
            });
        } else {
            context.startActivity(new Intent(context, UISettingAccountMngAty.class));
        }
    }

    /**
     * Posts to rootView so setModel runs on the UI thread with the current model field; if the
     * view was never inflated, nothing is posted.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (rootView != null) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        setModel(model);
                    }
                });
            }
        }
    };

    /**
     * Values made only of digits count as missing. City and position give "city | position " with
     * a trailing space. A position alone is returned unless it is the literal text "null". A city
     * alone gives null, so a city is never shown without a position; for example "Shanghai" with
     * "123" gives null.
     */
    private String buildAddress(String city, String position) {
        if (city != null && city.matches("\\d+")) {
            city = null;
        }
        if (position != null && position.matches("\\d+")) {
            position = null;
        }
        boolean hasCity = !TextUtils.isEmpty(city);
        boolean hasPosition = !TextUtils.isEmpty(position);
        if (hasCity && hasPosition) {
            return String.format("%s | %s ", city, position);
        } else if (hasPosition) {
            return "null".equals(position) ? null : position;
        } else {
            return null;
        }
    }

    /**
     * Side effects: this clears info.city, stores a city name from CityManager in info.occupation,
     * and asks LoginSdk to refresh the user info. It casts context to Activity, so it fails for a
     * non-Activity context. The result is that city name alone, passed through buildAddress's
     * digit and "null" checks.
     */
    private String buildDefaultAddress(CurrentUserInfo info) {
        if (info == null) {
            return null;
        }
        String occupation = CityManager.getInstance().getCityName(0);
        info.city = "";
        info.occupation = occupation;
        LoginSdk.refreshUserInfo((Activity) context, new Handler());
        return buildAddress(info.city, occupation);
    }
}
