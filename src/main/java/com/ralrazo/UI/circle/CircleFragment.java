/*
 * Shows a scene feed page: a pull-to-refresh list whose header holds a fixed stack of cards, plus
 * an avatar, a message-count badge, a post button and a back-to-top button. The root view is
 * inflated once and reused, and onViewCreated wires the views, builds the cards, restores or
 * starts login and runs the first refresh. Visibility drives the work: setUserVisibleHint forwards
 * to onResume and onPause, and onResume does nothing while the page is hidden. The flag
 * needsRefresh picks between fetching the message count from the server and showing the cached
 * count, and loginInProgress stops a second login or screen launch while one is pending.
 */
package com.ralrazo.UI.circle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.DialogUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.PullRefreshSceneListView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.request.Scene.SceneConfigRequest;
import com.ralrazo.request.Scene.SceneConfigRequestParams;
import com.ralrazo.request.Scene.SceneConfigResult;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.common.GetMsgCntTask;
import com.ralrazo.scenelib.msg.MsgCounter;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说
 */

public class CircleFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Taken from sceneListView in onViewCreated; listView below is its inner refreshable list,
     * used for scroll position and touch handling.
     */
    private PullRefreshLibListView pullListView;
    private ListView listView;
    /**
     * Back-to-top button, shown and hidden by onTouch and hideTopRunnable, and hidden again after
     * scrollToTop.
     */
    private View topButton;

    // 永恒的两个通知
    private ImageView avatarView;
    /**
     * Badge text is empty, a number up to 99, or "99+"; msgCountIcon swaps between the no-message
     * and has-message drawables, both set by setMsgCount.
     */
    private TextView msgCountText;
    private ImageView msgCountIcon;

    /**
     * Set from the root view in every onCreateView call; until then it is null, and so is
     * getAppContext().
     */
    private Context context;

    /**
     * Set when a login starts or UserSceneActivity is opened from the avatar, and cleared by the
     * login callbacks and by each visible onResume, so repeated taps are ignored until the user
     * comes back.
     */
    private boolean loginInProgress = false;

    /**
     * When true, the next visible onResume fetches the message count from the server instead of
     * the cached one; loadMsgCount clears it.
     */
    private boolean needsRefresh = false;
    /**
     * Starts false, so a user who is already logged in causes a server fetch of the message count
     * on the first visible onResume.
     */
    private boolean lastLoginState;

    /**
     * Guards the one-time "P101" scroll report; refresh sets it back to false so each refresh can
     * report again.
     */
    public Boolean scrollReported = false;

    private PullRefreshSceneListView sceneListView;
    private View networkErrorLayout;
    private View cardsView;
    private HotCityInfoCard hotCityCard;

    private Boolean pendingReload = false;

    private View postButton;

    private View rootView;

    /**
     * On success it marks needsRefresh and, for a user who is not local, reloads the avatar and
     * fetches the message count; on error it only logs.
     */
    LoginSdk.LoginCallBack loginCallBack = new LoginSdk.LoginCallBack() {
        @Override
        public void onLoginSuccess(CurrentUserInfo user, boolean isLocalUser) {
            Log.d("xxxx", "登录成功");
            needsRefresh = true;
            if (!isLocalUser) {
                LoginSdk.loadAvatar(context, avatarView);
                loadMsgCount();
            }
        }

        @Override
        public void onLoginError(int errorCode) {
            Log.d("xxxx", "登录失败");
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept in rootView, so a later onCreateView returns the
        // same tree with its cards and state. The status-bar padding sits inside this check, so it
        // is added only once and never stacks.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.circle_fragment_circle, container, false);
            if (ConfigHelper.isStatusBarTranslucent()) {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + SystemVal.statusBarHeight,
                        rootView.getPaddingRight(), rootView.getPaddingBottom());
            }
        }
        context = rootView.getContext();
        return rootView;
    }

    /**
     * Makes the permission dialog appear at most once per fragment instance, even though
     * checkPermissions runs on every visible onResume.
     */
    private boolean permissionDialogShown = false;
    /**
     * 请求权限
     */
    private void checkPermissions (boolean isResponding) {
        StringBuilder sb = new StringBuilder();
        boolean needRequestPermision = false;
        String appName = PermissionProcessor.getInstance().getAppName(getAppContext());
        // The message is the app name, then each missing permission followed by a comma, then the
        // closing phrase; with only storage missing it reads app name + "未被授予写入存储卡权限，当前功能不能正常使用".
        sb.append(appName + "未被授予");
        boolean hasAllPerm = true;
        if (!PermissionProcessor.hasPermissions(getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sb.append("写入存储卡权限，");
            hasAllPerm = false;
        }
        // Phone-state permission is checked only when isApiAtLeast29 returns false.
        if (!com.nd.rj.common.util.ComfunHelp.isApiAtLeast29()) {
            if (!PermissionProcessor.hasPermissions(getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
                sb.append("读取手机状态权限，");
                hasAllPerm = false;
            }
        }

        if (!hasAllPerm) {
            needRequestPermision = true;
        }
        if (needRequestPermision && !permissionDialogShown) {
            permissionDialogShown = true;
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context).build();
            commonAlertDialog.setTitle("权限提醒").setMessage(sb.append("当前功能不能正常使用").toString()).setPositiveButton("去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time of the tap, used below to tell how quickly a denial comes back.
                    final long startTime = System.currentTimeMillis();
                    // Both permissions are requested even when only one is missing; a null request
                    // sends the flow straight to the else branch.
                    final PermissionRequest permissionRequest = PermissionHandlerHelper.requestPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
                    if (permissionRequest != null) {//直接点击开启调系统权限
                        permissionRequest.onGranted(permissions -> {
                        }).onDenied(permissions -> {
                            // A denial that arrives within 800 ms of the tap is taken as the
                            // system prompt not having been shown, so the preference flag is
                            // stored and the flow goes to the same
                            // PermissionHandlerHelper.initialize call used when no request could
                            // be built.
                            if ((System.currentTimeMillis() - startTime) < 800) {//在设置中开启权限
                                SettingsStore.putBooleanPref("PERMISSION_REQUEST_IN_SETTING", true);
                                PermissionHandlerHelper.initialize(context);
                            }
                        }).start();
                    } else {
                        //在设置中申请权限
                        PermissionHandlerHelper.initialize(context);
                    }


                }
            }).setNegativeButton("拒绝", null);
            commonAlertDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint also calls this method directly, so the body runs only while the page
        // is marked visible, whichever path called it.
        if (!userVisible) {
            return;
        }
        checkPermissions(true);
        boolean loggedIn = LoginSdk.isLoggedIn();
        refreshAvatar();
        // Cleared here so the avatar and login entry points work again after returning from a
        // launched screen or a login.
        loginInProgress = false;

        // A login or logout that happened elsewhere since the last visible resume forces a server
        // fetch of the message count.
        if (loggedIn != lastLoginState) {
            lastLoginState = loggedIn;
            needsRefresh = true;
        }

        // A full refresh runs only if the network was down when the page was last paused while
        // hidden; otherwise just the city card reloads.
        if (HttpToolKit.isNetworkAvailable(getAppContext())) {
            if (!networkWasAvailable) {
                refresh();
            } else {
                cityCard.refresh();
            }
            if (needsRefresh) {
                loadMsgCount();
            } else {
                showCachedMsgCount();
            }
        } else {
            cityCard.refresh();
        }
        // If the error layout is still up but the network is back, its click runs the default
        // branch of onClick, which starts the list's refresh.
        if (null != networkErrorLayout) {
            if (networkErrorLayout.getVisibility() == View.VISIBLE) {
                if (HttpToolKit.isNetworkAvailable(getAppContext())) {
                    networkErrorLayout.performClick();
                }
            }
        }
    }

    /**
     * Starts true and is written only in onPause while the page is hidden, so onResume can tell
     * whether the network came back since then.
     */
    private boolean networkWasAvailable = true;

    @Override
    public void onPause() {
        // Recorded only when hidden, which covers the onPause call that setUserVisibleHint(false)
        // makes after clearing userVisible.
        if (!userVisible) {
            networkWasAvailable = HttpToolKit.isNetworkAvailable(getAppContext());
        }
        super.onPause();
    }

    private boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before the first onCreateView rootView is null, so visibility changes are only stored;
        // afterwards they run onResume or onPause directly.
        if (rootView != null) {
            if (userVisible) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each card is released before the list is cleared; entries that are null are skipped.
        for (int i = 0; null != cards && i < cards.size(); ++i) {
            final BaseCircleCard baseCircleCard = cards.get(i);
            if (baseCircleCard != null) {
                baseCircleCard.release();
            }
        }

        if (null != cards) {
            cards.clear();
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        postButton = view.findViewById(R.id.btnPost);
        postButton.setOnClickListener(this);
        // 加载数据失败布局
        networkErrorLayout = view.findViewById(R.id.layout_network_error);
        networkErrorLayout.setOnClickListener(this);
        topButton = view.findViewById(R.id.btnTop);
        topButton.setOnClickListener(this);

        sceneListView = view.findViewById(R.id.mRefreshView);
        pullListView = sceneListView.getPullListView();
        listView = pullListView.getRefreshableView();
        // The header is built and added only once, because the same views come back through the
        // cached rootView and adding it again would duplicate the cards.
        if (null == cardsView) {
            cardsView = inflateCardsView();
            sceneListView.addHeaderView(cardsView);
        }
        pullListView.setOnScrollChangedListener(scrollListener);
        listView.setOnTouchListener(this);

        avatarView = view.findViewById(R.id.ivAvater1);
        avatarView.setOnClickListener(this);

        msgCountText = view.findViewById(R.id.tv_msg_count);
        msgCountIcon = view.findViewById(R.id.iv_msg_count);
        msgCountText.setOnClickListener(this);

        // Both pull directions wait 100 ms before acting. Pulling down runs refresh; pulling up
        // loads more hot-city items when online, and otherwise shows a toast and ends load-more
        // with the net-error state set.
        sceneListView.getPullListView().setOnRefreshListener(new PullRefreshBase.OnRefreshListener<ListView>() {
            Handler handler = new Handler();

            @Override
            public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                    }
                }, 100);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (HttpToolKit.isNetworkAvailable(getAppContext())) {
                            Analytics.submitEvent(getAppContext(), 180002);
                            if (null != hotCityCard) {
                                hotCityCard.loadMore();
                            }
                        } else {
                            DialogUtils.showToast(getAppContext(), R.string.please_connect_network);
                            pullListView.onLoadMoreComplete();
                            pullListView.setNetError(true);
                        }
                    }
                }, 100);

            }
        });

        // Run before refresh so that a restored token and avatar are in place when the cards and
        // the message count load.
        initLoginState();

        refresh();
        showVisitorGuideDialog();
    }

    /**
     * Shows the guide only to a visitor whose "visitor_first_into_circle" preference is still true
     * (the default). Both buttons set it false, so the dialog keeps coming back until one is
     * pressed; it cannot be cancelled. The positive button also starts an interactive login, which
     * opens UserSceneActivity on success.
     */
    public void showVisitorGuideDialog() {
        if (!LoginSdk.isLoggedIn()) {
            final ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
            if (configHelper.getBoolean("visitor_first_into_circle", true)) {
                CommonAlertDialog alertDialog = new CommonAlertDialog(context).build().setCancelable(false)
                        .setTitle(getString(R.string.visiter_update_title))
                        .setMessage(getString(R.string.visiter_update_msg))
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                configHelper.putBoolean("visitor_first_into_circle", false);
                            }
                        }).setPositiveButton(getString(R.string.visiter_update_pos), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                configHelper.putBoolean("visitor_first_into_circle", false);
                                login(false);
                            }
                        });
                TextView message = alertDialog.getMessageView();
                message.setGravity(Gravity.LEFT);
                alertDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.common_almanac_item_golden));
                alertDialog.show();
            }
        }
    }

    private CitySceneCard cityCard;
    /**
     * Filled in inflateCardsView; reloadData and release are applied to the cards in list order.
     */
    private List<BaseCircleCard> cards = new ArrayList<BaseCircleCard>();
    private AdCircleCard adCard = null;
    /**
     * Inflates the header layout and builds five cards into cards in this order: find, ad, city,
     * live, hot city. Each card gets onAttach with a null second argument before the view is
     * returned.
     */
    private View inflateCardsView() {
        ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_circle_item, null);
        contentView.setLayoutParams(lay);

        cityCard = new CitySceneCard(contentView.findViewById(R.id.layout_scene));
        // A city change only marks needsRefresh, so the message count is fetched from the server
        // at the next visible onResume.
        cityCard.setCityChangeListener(new CitySceneCard.ICityChangeListener() {

            @Override
            public void onCityChanged() {
                needsRefresh = true;
            }
        });

        adCard = new AdCircleCard(contentView.findViewById(R.id.layout_ad));
        // The hot-city card gets the pull list so that its loadMore can drive the list's load-more
        // state.
        hotCityCard = new HotCityInfoCard(contentView.findViewById(R.id.layout_hot), pullListView);

        cards.add(new FindCard(contentView.findViewById(R.id.layout_find)));
        cards.add(adCard);
        cards.add(cityCard);
        cards.add(new LiveCard(contentView.findViewById(R.id.layout_live)));
        cards.add(hotCityCard);

        for (int i = 0; i < cards.size(); ++i) {
            cards.get(i).onAttach(contentView.getContext(), null);
        }
        return contentView;
    }

    /**
     * Static, so the banner config is requested at most once while the class stays loaded, across
     * fragment instances and refreshes; it stays true after a failed request as well.
     */
    private static boolean configRequested = false;

    private void loadSceneBannerAd() {
        if (!configRequested) {
            configRequested = true;
            SceneConfigRequest mRequest = new SceneConfigRequest();
            SceneConfigRequestParams params = new SceneConfigRequestParams();
            mRequest.requestBackground(params, new SceneConfigRequest.SceneConfigRequestOnResponseListener() {

                @Override
                public void onRequestSuccess(SceneConfigResult data) {
                    // Each link of the response chain is checked, and the ad card is updated only
                    // when a banner ad entry is present.
                    if (data != null && data.response != null && data.response.result != null) {
                        AdEntity adEntity = data.response.result.sceneBannerAd;
                        if (null != adEntity &&
                                null != adCard) {
                            adCard.setModel(adEntity.dalnenoAdPid);
                        }
                    }
                }

                @Override
                public void onRequestFail(SceneConfigResult data) {
                }
            });
        }
    }

    /**
     * On each scroll change while the list has children, the first scroll since the last refresh
     * reports "P101".
     */
    private PullRefreshLibListView.OnScrollChangeListener scrollListener = new PullRefreshLibListView.OnScrollChangeListener() {
        int topY = 0;
        View view = null;

        int permitsizeY = ComfunHelp.dip2px(100.0f);

        @Override
        public void onScrollChange(int dx, int dy) {
            if (sceneListView.getListView().getChildCount() == 0) {
                return;
            }
            View v = sceneListView.getListView().getChildAt(0);

            int y = v.getTop();

            synchronized (scrollReported) {

                if (!scrollReported) {
                    scrollReported = true;
                    Reporter.getInstance().reportAction("P101");
                }
            }

            if (view == null || view != v) {
                view = v;
                topY = view.getTop();
            }
            topY = y;
        }
    };

    /**
     * Only the error layout reaches the default branch, because it is the one registered view
     * without its own case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTop:
                scrollToTop();
                v.setVisibility(View.GONE);
                break;
            case R.id.ivAvater1:
                openUserScene();
                break;
            case R.id.btnPost:
                // the scene feed opening with its photo picker, as the app's scene-camera way does
                SceneActivity.setOpenCamera(true);
                startActivity(new Intent(context, SceneActivity.class));
                break;
            case R.id.tv_msg_count:
                // A visitor is sent through login first, and the message screen opens from the
                // login callback.
                if (!LoginSdk.isLoggedIn()) {
                    loginAndOpenMessages();
                } else {
                    Intent intent = new Intent(context, SceneMsgActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                // 加载数据失败时点击重试
                sceneListView.startRefresh();
                break;
        }
    }

    /**
     * Y of the last down or move event; each move is measured against the previous event, not
     * against the start of the drag.
     */
    private int lastTouchY;

    /**
     * Returns false so the list still scrolls. A move of more than 25 px down while the first item
     * is not shown makes the button appear, and a move of more than 25 px up hides it; for example
     * lastTouchY 300 and a move to 330 gives 30 and shows it. On release a visible button hides at
     * once when at the top, otherwise after 2000 ms.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // 2秒后隐藏加速按钮
                if (topButton.getVisibility() == View.VISIBLE) {
                    if (listView.getFirstVisiblePosition() == 0) {
                        topButton.setVisibility(View.GONE);
                    } else {
                        topButton.postDelayed(hideTopRunnable, 2000);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move cancels a pending delayed hide, so the button stays while the finger is
                // still dragging.
                topButton.removeCallbacks(hideTopRunnable);
                if (y - lastTouchY > 25) {
                    if (listView.getFirstVisiblePosition() != 0) {
                        // 向下滑动
                        if (topButton.getVisibility() == View.GONE) {
                            topButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topButton.setVisibility(View.GONE);
                    }
                } else if (y - lastTouchY < -25) {
                    if (topButton.getVisibility() == View.VISIBLE) {
                        topButton.setVisibility(View.GONE);
                    }
                }
                lastTouchY = y;
                break;
        }
        return false;
    }

    private Runnable hideTopRunnable = new Runnable() {
        @Override
        public void run() {
            topButton.setVisibility(View.GONE);
        }
    };

    /**
     * Over 500 ms with 100 ms ticks, the selection shrinks in proportion to the time left, then
     * snaps to 0 once 200 ms or less remain. From position 40 it goes to about 32 at 400 ms and
     * about 24 at 300 ms, then to 0; onFinish sets 0 again.
     */
    private void scrollToTop() {
        final ListView list = pullListView.getRefreshableView();
        final int position = list.getFirstVisiblePosition();

        CountDownTimer timer = new CountDownTimer(500, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 200) {
                    list.setSelection((int) (position * millisUntilFinished / 500));
                } else {
                    list.setSelection(0);
                }
            }

            @Override
            public void onFinish() {
                list.setSelection(0);
            }
        };
        timer.start();
    }

    private void refreshAvatar() {
        if (null != avatarView) {
            LoginSdk.loadAvatar(getAppContext(), avatarView);
        }
    }

    /**
     * A logged-in user gets the avatar and, when it is not empty, the stored scene token. A stored
     * user who is not logged in, has a uid above 0 and has network gets a silent auto-login.
     */
    private void initLoginState() {
        // 有效的本地用户，更新界面
        if (LoginSdk.isLoggedIn()) {
            refreshAvatar();
            String token = ScenePrefs.getInstance(getAppContext()).getToken(context, LoginSdk.getCurrentUid());
            // The stored token is kept for the scene requests only when it is not empty.
            if (!TextUtils.isEmpty(token)) {
                UploadStateTracker.getInstance().setToken(token);
            }
        } else {
            // 自动登录
            if (null != LoginSdk.getCurrentUserInfo()) {
                if (LoginSdk.getCurrentUid() > 0 && HttpToolKit.isNetworkAvailable(getAppContext())) {
                    login(true);
                }
            }
        }
    }

    /**
     * Returns the application context, or null when onCreateView has not run yet.
     */
    private Context getAppContext() {
        if (null != context) {
            return context.getApplicationContext();
        }
        return context;
    }

    // 登录并进入用户说说列表
    private void openUserScene() {
        if (!LoginSdk.isLoggedIn()) {
            login(false);
        } else {
            if (!loginInProgress) {
                loginInProgress = true;
                Intent intent = new Intent(context, UserSceneActivity.class);
                startActivity(intent);
            }
        }
    }

    // 登录
    private synchronized void login(final boolean isAutoLogin) {
        if (!loginInProgress) {
            loginInProgress = true;

            LoginSdk.login(context,
                    isAutoLogin,
                    new LoginSdk.LoginCallBack() {
                        @Override
                        public void onLoginSuccess(CurrentUserInfo user, boolean isLocalUser) {
                            loginInProgress = false;
                            needsRefresh = true;
                            if (!isLocalUser) {
                                LoginSdk.loadAvatar(context, avatarView);
                                loadMsgCount();
                            }

                            if (!isAutoLogin) {
                                Intent intent = new Intent(context, UserSceneActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onLoginError(int errorCode) {
                            loginInProgress = false;
                            if (!isAutoLogin) {
                                ToastUtil.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * For a local user the message screen opens only when the network is up, otherwise a toast is
     * shown. For any other user the screen opens only when user is not null, after the avatar and
     * count reload. In every case the callback clears loginInProgress.
     */
    private synchronized void loginAndOpenMessages() {
        if (!loginInProgress) {
            Analytics.submitEvent(getAppContext(), 188886);
            loginInProgress = true;

            LoginSdk.login(context, new LoginSdk.LoginCallBack() {
                @Override
                public void onLoginSuccess(CurrentUserInfo user, boolean isLocalUser) {
                    loginInProgress = false;
                    if (isLocalUser) {
                        needsRefresh = true;
                        if (!HttpToolKit.isNetworkAvailable(CircleFragment.this.context)) {
                            ToastUtil.makeText(CircleFragment.this.context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(context, SceneMsgActivity.class);
                        startActivity(intent);
                    } else {
                        if (user != null) {
                            LoginSdk.loadAvatar(context, avatarView);
                            needsRefresh = true;
                            loadMsgCount();
                            Intent intent = new Intent(context, SceneMsgActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onLoginError(int errorCode) {
                    loginInProgress = false;
                    ToastUtil.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 从服务器拉取消息数据
    private void loadMsgCount() {
        final CurrentUserInfo currentUserInfo = LoginSdk.getCurrentUserInfo();
        if (null != currentUserInfo) {
            GetMsgCntTask getMsgCntTask = new GetMsgCntTask(context);
            getMsgCntTask.setOnGetMsgCntFinished(new GetMsgCntTask.OnGetMsgCntFinished() {

                @Override
                public void onFinished(int count) {
                    setMsgCount(count);
                }
            });
            getMsgCntTask.execute();
        } else {
            setMsgCount(0);
        }
        needsRefresh = false;
    }

    // 显示上次读取的数据
    private void showCachedMsgCount() {
        final CurrentUserInfo currentUserInfo = LoginSdk.getCurrentUserInfo();
        if (null != currentUserInfo) {
            setMsgCount(MsgCounter.getInstance().getCount());
        } else {
            setMsgCount(0);
        }
    }

    // 设置消息数
    private void setMsgCount(int cnt) {
        if (cnt <= 0) {
            msgCountText.setText("");
            msgCountIcon.setImageResource(R.drawable.ic_circle_msg_no);
        } else {
            if (cnt < 100) {
                msgCountText.setText(cnt + "");
            } else {
                msgCountText.setText("99+");
            }
            msgCountIcon.setImageResource(R.drawable.ic_circle_msg_yes);
        }
    }


    // 刷新
    protected void refresh() {
        if (HttpToolKit.isNetworkAvailable(context)) {
            cardsView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < cards.size(); ++i) {
                cards.get(i).reloadData();
            }
            loadMsgCount();
            pullListView.resetLoadMore(false);
            pendingReload = false;
            scrollReported = false;

            loadSceneBannerAd();
        } else {
            cardsView.setVisibility(View.GONE);
            postButton.setVisibility(View.INVISIBLE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            DialogUtils.showToast(context, R.string.please_connect_network);
            pullListView.onRefreshComplete();
        }
    }
}
