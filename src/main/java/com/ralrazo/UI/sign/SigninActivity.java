/*
 * Runs the daily check-in screen. onCreate fetches the check-in configuration, then either checks
 * in through loadSignin or, for a logged-out user, shows a login prompt offering the first
 * continueScore value. The daily request leads to a success view with day strip and score, a
 * failure view with the server error, or an already-signed view; each calls updateAdEntry, which
 * decides whether the rewarded-video entry shows. A reward from that video calls
 * requestDoubleScore, deferred through the one-shot dailyListener until login and a fresh check-in
 * when the user was logged out. loginPending decides whether back first shows a points dialog.
 */
package com.ralrazo.UI.sign;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.R;
import com.ralrazo.model.ad.RewardVideoAdController;
import com.ralrazo.model.life.LifeSignCard;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigResult;
import com.ralrazo.request.SigninDailyRequest.SigninDailyRequest;
import com.ralrazo.request.SigninDailyRequest.SigninDailyRequestParams;
import com.ralrazo.request.SigninDailyRequest.SigninDailyResult;
import com.ralrazo.request.SigninDoubleScoreRequest.SigninDoubleScoreRequest;
import com.ralrazo.request.SigninDoubleScoreRequest.SigninDoubleScoreResult;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.calendar.common.UrlCoder;

import java.util.ArrayList;

public class SigninActivity extends BaseActivity implements View.OnClickListener, RewardVideoAdController.IVideoAdListener {
    private View signLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView successTitleView;
    private TextView contentView;
    private View loginView;
    private View luckyView;
    private View showAdLayout;
    private View showAdHintView;
    private ViewGroup daysLayout;
    private ArrayList<LifeSignCard.DayViewHolder> dayViews = new ArrayList<>();
    private LoginSdk.LoginCallBack loginCallback;
    /**
     * Set once the config passes onCreate's checks; updateAdEntry and showLoginHint read it, and
     * it is passed to refreshDayViews.
     */
    private SigninConfigResult.Response.Result configResult;
    private SigninDailyResult.Response.Result dailyResult;
    /**
     * First continueScore value, set only in showLoginHint and passed to the points dialogs; stays
     * 0 if the user was logged in at start.
     */
    private int prizeScore;
    /**
     * Text for one toast from showPendingAd when no ad was presented; cleared after it is shown.
     */
    private String pendingMessage;
    /**
     * Set by onVideoAdReward and reset on each new load, so onVideoAdDismissed only prompts login
     * after a reward for the current ad.
     */
    private boolean adWatched = false;
    /**
     * Set true on a tap and reset by onVideoAdPresent or onVideoAdFailed, so taps while an ad loads are
     * ignored.
     */
    private boolean adShowing = false;
    /**
     * While false, the first back or close press shows the points dialog instead of leaving; it
     * becomes true when the user is logged in at start, taps a login entry, sees that dialog, or
     * dismisses an ad.
     */
    private boolean loginPending = false;
    private RewardVideoAdController adController;
    /**
     * Null when the icon's drawable is not an AnimationDrawable, hence the null checks before
     * every start and stop.
     */
    private AnimationDrawable iconAnimation;
    /**
     * One-shot hook: the next daily response, success or failure, is forwarded to it first and
     * then it is cleared.
     */
    private SigninDailyRequest.SigninDailyOnResponseListener dailyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing translucent status and drawing bar backgrounds, together with the layout flags
        // and transparent color below, lets the layout extend under a see-through status bar.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //让view不根据系统条来调整自己
        int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        //设置状态栏颜色
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        setContentView(R.layout.activity_signin);
        signLayout = findViewById(R.id.layoutSign);
        iconView = (ImageView)findViewById(R.id.ivIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        successTitleView = (TextView) findViewById(R.id.tvTitleSuccess);
        contentView = (TextView) findViewById(R.id.tvContent);
        daysLayout = (ViewGroup) findViewById(R.id.layoutDays);
        showAdLayout = findViewById(R.id.layoutShowAd);
        loginView = findViewById(R.id.tvToLogin);
        luckyView = findViewById(R.id.tvLucky);
        showAdHintView = findViewById(R.id.tvShowAdHint);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.layoutShowAd).setOnClickListener(this);
        luckyView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        Drawable drawable = iconView.getDrawable();
        if(drawable != null && drawable instanceof AnimationDrawable){
            iconAnimation = (AnimationDrawable) drawable;
        }
        // One holder per child of daysLayout, in child order; refreshDayViews fills them later.
        for (int i = 0; i < daysLayout.getChildCount(); ++i) {
            dayViews.add(new LifeSignCard.DayViewHolder(daysLayout.getChildAt(i)));
        }
        SigninModule.requestSigninConfig(new SigninModule.IRequestListener<SigninConfigResult.Response.Result>() {
            @Override
            public void onResult(SigninConfigResult.Response.Result result) {
                // Either list missing or empty ends the screen; this is what lets showLoginHint
                // read continueScore.get(0).
                if (result == null || result.continuePrizeDraw == null || result.continuePrizeDraw.isEmpty() || result.continueScore == null || result.continueScore.isEmpty()) {
                    finish();
                    return;
                }
                configResult = result;
                if(LoginSdk.isLoggedIn()) {
                    // Logged-in users leave with a normal back press; logged-out users get the
                    // points dialog on their first back.
                    loginPending = true;
                    loadSignin();
                } else {
                    loginPending = false;
                    showLoginHint();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(iconAnimation != null){
            iconAnimation.stop();
            iconAnimation = null;
        }
        super.onDestroy();
    }

    /*
        登录后 调用，显示签到失败，成功或者已签到
     */
    private void loadSignin() {
        // Resets to the logged-in layout; the day strip stays hidden until a successful check-in
        // shows it.
        signLayout.setVisibility(View.VISIBLE);
        luckyView.setVisibility(View.VISIBLE);
        daysLayout.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        if (SigninModule.isSignedToday()) {
            showSignedIn();
        } else {
            SigninDailyRequest request = new SigninDailyRequest();
            // Sends the uid and the URL-encoded session id as query parameters; the listener runs
            // when the background request returns.
            request.setUrl(String.format("https://weather.example/api/signin/daily?userId=%s&username=%s", ""+LoginSdk.getCurrentUid(), UrlCoder.encode(LoginSdk.getSessionId())));
            request.requestBackground(new SigninDailyRequestParams(), new SigninDailyRequest.SigninDailyOnResponseListener() {
                @Override
                public void onRequestSuccess(SigninDailyResult result) {
                   // Forward to the one-shot hook before the normal handling, then drop it so
                   // later responses do not repeat it.
                   if(null != dailyListener){
                       dailyListener.onRequestSuccess(result);
                       dailyListener = null;
                   }

                    if(result == null || result.response == null || result.response.result == null){
                        finish();
                        return;
                    }
                    // Recorded before the error check, so a response carrying error text also
                    // marks today.
                    SigninModule.recordSignDate();
                    if (!TextUtils.isEmpty(result.response.error)) { // 签到失败
                        showSignFailed(result.response.error);
                    } else { // 恭喜你，签到成功
                        iconView.setVisibility(View.VISIBLE);
                        if(null != iconAnimation){
                            iconAnimation.start();
                        }
                        successTitleView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);

                        //刷新天数
                        daysLayout.setVisibility(View.VISIBLE);
                        dailyResult = result.response.result;
                        // Saved so showSignedIn and showSignFailed can later pick the ad slot
                        // without a request.
                        SigninModule.setSignDay(dailyResult.continueDays);
                        showScoreText(dailyResult.continueDays, dailyResult.score);
                        updateAdEntry(dailyResult.continueDays);
                        // refreshDayViews takes a user result, so one is built from the daily
                        // response with today marked signed.
                        SigninUserResult.Response.Result userResult = new SigninUserResult.Response.Result();
                        userResult.continueDays = result.response.result.continueDays;
                        userResult.todaySigned = true;
                        LifeSignCard.DayViewHolder.refreshDayViews(dayViews, userResult, configResult);
                    }
                }

                @Override
                public void onRequestFail(SigninDailyResult result) {
                    if(null != dailyListener){
                        dailyListener.onRequestFail(result);
                        dailyListener = null;
                    }

                    // Without server error text only a toast is shown and the view stays as set at
                    // the top of loadSignin.
                    if (result == null || result.response == null || TextUtils.isEmpty(result.response.error)) {
                        ToastUtil.makeText(getApplicationContext(),"\u7b7e\u5230\u4fe1\u606f\u67e5\u8be2\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!SigninModule.shouldShowSigninAd()) {
                        hideAdEntry();
                    }else{
                        // The user's continueDays from this request picks the ad slot, 0 when
                        // nothing comes back; if it returns after showSignFailed below, it
                        // overrides that call's choice.
                        SigninModule.requestSigninUser(new SigninModule.IRequestListener<SigninUserResult.Response.Result>() {
                            @Override
                            public void onResult(SigninUserResult.Response.Result response) {
                                if(response == null){
                                    updateAdEntry(0);
                                }else{
                                    updateAdEntry(response.continueDays);
                                }
                            }
                        });
                    }
                    // showSignFailed also calls updateAdEntry, using the locally stored sign day.
                    showSignFailed(result.response.error);
                    Log.e("xxx", "onRequestFail:"+result.getErrorMsg());
                }
            });
        }
    }

    private void showSignedIn() {
        iconView.setVisibility(View.INVISIBLE);
        if(null != iconAnimation){
            iconAnimation.stop();
        }
        successTitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("\u5df2\u7b7e\u5230");
        contentView.setText("\u60a8\u4eca\u5929\u5df2\u7ecf\u7b7e\u5230\uff0c\u8bf7\u660e\u5929\u518d\u6765\u3002");
        // Uses the day count saved through setSignDay on the last successful check-in.
        updateAdEntry(SigninModule.getSignDay());
    }

    private void showSignFailed(String error) {
        iconView.setVisibility(View.INVISIBLE);
        if(null != iconAnimation){
            iconAnimation.stop();
        }
        successTitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("\u7b7e\u5230\u5931\u8d25");
        contentView.setText(error);
        updateAdEntry(SigninModule.getSignDay());
    }

    private void hideAdEntry() {
        showAdLayout.setVisibility(View.GONE);
        showAdHintView.setVisibility(View.GONE);
    }

    private void showAdEntry() {
        showAdLayout.setVisibility(View.VISIBLE);
        showAdHintView.setVisibility(View.VISIBLE);
    }

    private void showLoginHint() {
        signLayout.setVisibility(View.VISIBLE);
        daysLayout.setVisibility(View.GONE);
        luckyView.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
        // Index 0 exists because onCreate finishes when continueScore is empty.
        prizeScore = configResult.continueScore.get(0);
        signLayout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        if(null != iconAnimation){
            iconAnimation.stop();
        }
        successTitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("\u7b7e\u5230\u5dee\u4e00\u70b9\u6210\u529f");
        contentView.setText(Html.fromHtml(String.format("\u767b\u5f55\u8d26\u53f7\u5373\u53ef\u7b7e\u5230\u6210\u529f\u9886\u53d6 <font color='#FA7F48'>%d</font> \u79ef\u5206\u3002", prizeScore)));
        // No check-in yet: 0 days reads continueIncentive slot 0, the same slot as day 1.
        updateAdEntry(0);
    }

    private void updateAdEntry(int days) {
        if (!SigninModule.shouldShowSigninAd()) {
            hideAdEntry();
        } else {
            // Days count from 1 but slots from 0: 3 days reads slot 2, while 0 and 1 both read
            // slot 0.
            int sizes = days > 0?days-1:days;
            // Shown only when that slot exists and equals 1; e.g. list [0,0,1] with 3 days shows
            // the entry, and a list of size 2 hides it.
            if (configResult.continueIncentive == null || configResult.continueIncentive.size() <= sizes || configResult.continueIncentive.get(sizes) != 1) {
                hideAdEntry();
            } else {
                showAdEntry();
            }
        }
    }

    private void showRewardAd() {
        // Created once and reused for later loads, with this activity as listener.
        if (adController == null) {
            adController = new RewardVideoAdController(this);
            adController.setListener(this);
        }
        adWatched = false;
        // Loading only starts the ad; onVideoAdPresent or onVideoAdFailed continues the flow.
        adController.loadAd(SigninModule.getAdUrl());
    }

    private void requestDoubleScore() {
        SigninDoubleScoreRequest request = new SigninDoubleScoreRequest();
        // Same query parameters as the daily request: uid and URL-encoded session id.
        request.setUrl(String.format("https://weather.example/api/signin/doubleScore?userId=%s&username=%s", ""+LoginSdk.getCurrentUid(), UrlCoder.encode(LoginSdk.getSessionId())));
        request.requestBackground(new RequestParams(), new SigninDoubleScoreRequest.SigninDoubleScoreOnResponseListener() {
            @Override
            public void onRequestSuccess(SigninDoubleScoreResult result) {
                // Counted before the result is checked, so even an empty response marks the ad as
                // shown.
                SigninModule.recordAdShown();
                if (result == null || result.response == null || result.response.result == null) {
                    return;
                }
                SigninDoubleScoreResult.Response.Result doubleResult = result.response.result;
                // The returned continueDays re-evaluates whether the ad entry still shows.
                updateAdEntry(doubleResult.continueDays);
                ToastUtil.makeText(getApplicationContext(), "\u5df2\u89c2\u770b\u6fc0\u52b1\u89c6\u9891\uff0c\u79ef\u5206\u5df2\u7ffb\u500d\u3002", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFail(SigninDoubleScoreResult result) {
                if(result != null){
                    Log.e("xxx", "onRequestFail:"+result.getErrorMsg());
                    // Among failures, only code 4017 also marks the ad as shown.
                    if(result.code == 4017){
                        SigninModule.recordAdShown();
                    }
                }
                // No toast when the server gives no error text.
                if(result == null || result.response == null || TextUtils.isEmpty(result.response.error)){
                }else {
                    ToastUtil.makeText(getApplicationContext(), result.response.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnClose: {
                // Goes through onBackPressed, so the close button may show the points dialog
                // first.
                onBackPressed();
                break;
            }
            case R.id.layoutShowAd:
                if (SigninModule.shouldShowSigninAd() && !adShowing) {
                    adShowing = true;
                    showRewardAd();
                }
                break;
            case R.id.tvLucky:
                //点击抽奖
                if(LoginSdk.isLoggedIn()){
                    // Logged-in users open the sign-in URL directly; others see the points dialog,
                    // and a successful login from it opens the URL.
                    SigninModule.openSigninUrl(this);
                }else {
                    loginPending = true;
                    loginCallback = new LoginSdk.LoginCallBack() {
                        @Override
                        public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean b) {
                            SigninModule.openSigninUrl(SigninActivity.this);
                        }

                        @Override
                        public void onLoginError(int i) {

                        }
                    };
                    SigninModule.showPointsDialog(this, prizeScore, loginCallback);
                }
                break;
            case R.id.tvToLogin:
                loginPending = true;
                loginCallback = new LoginSdk.LoginCallBack() {
                    @Override
                    public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean b) {
                        // After login the check-in runs at once through loadSignin.
                        loadSignin();
                    }
                    @Override
                    public void onLoginError(int i) {
                    }
                };
                LoginSdk.login(view.getContext(), loginCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press while loginPending is false only shows the points dialog and sets the
        // flag; a login from it runs the check-in, a login error closes the screen, and the next
        // back press leaves normally.
        if (!loginPending) {
            loginPending = true;
            loginCallback = new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean b) {
                    loadSignin();
                }

                @Override
                public void onLoginError(int i) {
                    finish();
                }
            };
            SigninModule.showPointsDialog(this, prizeScore, loginCallback);
        } else {
            super.onBackPressed();
        }
    }

    private void showPendingAd() {
        // isAdPresented picks between playing the ad and toasting pendingMessage; the message is
        // cleared so it shows once.
        if (adController.isAdPresented()) {
            adController.showAd();
        } else if (!TextUtils.isEmpty(pendingMessage)) {
            ToastUtil.makeText(getApplicationContext(), pendingMessage, Toast.LENGTH_SHORT).show();
            pendingMessage = null;
        }
    }

    @Override
    public void onVideoAdPresent(RewardVideoAdController controller) {
        adShowing = false;
        showPendingAd();
    }

    @Override
    public void onVideoAdReward(RewardVideoAdController controller) {
        // Set even without login so onVideoAdDismissed can ask for one.
        adWatched = true;
        // Without a login, doubling waits until onVideoAdDismissed asks the user to log in.
        if (LoginSdk.isLoggedIn()) {
            requestDoubleScore();
        }
    }

    @Override
    public void onVideoAdDismissed(RewardVideoAdController controller) {
        // After any dismissal, back leaves without the dialog.
        loginPending = true;
        // Only a rewarded but logged-out viewer is asked to log in; logged-in viewers already got
        // requestDoubleScore from onVideoAdReward.
        if (adWatched && !LoginSdk.isLoggedIn()) {
            loginCallback = new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean b) {
                    // The hook is set before loadSignin so the check-in response, success or
                    // failure, triggers the doubling once logged in.
                    dailyListener = new SigninDailyRequest.SigninDailyOnResponseListener() {
                        @Override
                        public void onRequestSuccess(SigninDailyResult result) {
                            requestDoubleScore();
                        }

                        @Override
                        public void onRequestFail(SigninDailyResult result) {
                            requestDoubleScore();
                        }
                    };
                    loadSignin();
                }
                @Override
                public void onLoginError(int i) {
                }
            };
            loginPending = true;
            SigninModule.showPointsDialog(this, prizeScore, loginCallback);
        }
    }

    @Override
    public void onVideoAdFailed(RewardVideoAdController controller, String message) {
        // Stored rather than shown directly; showPendingAd toasts it because no ad is presented.
        pendingMessage = "\u6fc0\u52b1\u89c6\u9891\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002";
        adShowing = false;
        showPendingAd();
    }

    private void showScoreText(int continueDays, int score){
        // A streak over one day shows both numbers, e.g. 3 days and 20 points; a single day shows
        // only the score.
        if(continueDays > 1){
            contentView.setText(Html.fromHtml(String.format("\u8fde\u7eed\u7b7e\u5230<font color='#FA7F48'>%d</font>\u5929<br>\u606d\u559c\u83b7\u5f97<font color='#FA7F48'>%d</font>\u79ef\u5206", continueDays, score)));
        }else{
            contentView.setText(Html.fromHtml(String.format("\u606d\u559c\u83b7\u5f97<font color='#FA7F48'>%d</font>\u79ef\u5206", score)));
        }
    }
}
