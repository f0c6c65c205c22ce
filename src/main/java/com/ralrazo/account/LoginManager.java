package com.ralrazo.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.AccountManager2;
import com.vellano.account.login.AccountStore;
import com.vellano.account.login.model.PublicUserInfo;
import com.vellano.account.login.model.UserProfile;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.Control.ProgressDialogTask;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WeatherWidgetUpdater;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.core.PermissionManager;
import com.ralrazo.request.BindAccountRequest.BindAccountRequest;
import com.ralrazo.request.BindAccountRequest.BindAccountRequestParams;
import com.ralrazo.request.BindAccountRequest.BindAccountResult;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.utils.SpProviderHelper;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.dalneno.common.thread.ThreadExecutor;
import com.nd.calendar.almanac.PeopleStore;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.commplatform.account.storage.DeviceStore;
import com.nd.rj.common.user.UserInfo;

import java.lang.ref.WeakReference;

public class LoginManager {

    public static Context appContext;

    /**
     * appContext is set before the background task, which reads it through getAppContext.
     * refreshBound runs on the calling thread and may finish before checkLogin.
     */
    public static void init(Context context){
        appContext = context.getApplicationContext();
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager2 manager = AccountManager2.getInstance();
                manager.init(getAppContext());
                manager.checkLogin(getAppContext());

                // Here the user is not account-only, so getUserId yields the binding id.
                if (!isAccountOnly()){
                    if (hasBinding(getAppContext())){
                        TaskManager.getInstance().removeEntityById(getAppContext(), getUserId());
                    }
                }
            }
        });

        AccountBinding.getInstance(context).refreshBound();
    }

    public static void loadAvatar(Context context, ImageView imageView){
        loadAvatarWithPlaceholder(context, imageView, null);
    }

    public static void loadAvatarWithPlaceholder(Context context, ImageView imageView, ImageLoadOptions placeholder){
        loadAvatarWithOptions(context, imageView, placeholder, false);
    }

    /**
     * With a current user, the remote avatar loads and falls back to the file at getAvatarPath on
     * failure. Without one, an auto-login binding shows the logged-in icon and no cached binding
     * shows the logged-out icon. A cached binding without auto-login leaves the image unchanged.
     */
    public static void loadAvatarWithOptions(Context context, ImageView imageView, ImageLoadOptions placeholder, boolean shouldDelete){
        UserProfile profile = AccountManager2.getInstance().getCurrentUser();
        if (profile != null){
            if (placeholder == null) {
                placeholder = new ImageLoadOptions().setWidth(R.drawable.scene_default_avater);
            }
            if (shouldDelete) {
                ImageLoader.with(appContext).downloadAndDelete(profile.avatarUrl);
            }
            ImageLoader.with(imageView).apply(placeholder).load(profile.avatarUrl).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(Drawable resource) {
                    showDrawable(resource);
                }

                protected void showDrawable(Drawable resource) {
                    ((ImageView) getView()).setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // fall back to the locally saved avatar
                    ImageLoader.with(getView()).placeholder(R.drawable.scene_default_avater)
                            .load("file://" + getAvatarPath())
                            .into(getView());
                }
            });
        } else {
            AccountBinding binding = AccountBinding.getInstance(context);
            if (hasBinding(LoginManager.getAppContext())){
                imageView.setImageResource(R.drawable.ic_circle_avater);
            } else if (!binding.hasBinding()){
                imageView.setImageResource(R.drawable.ic_circle_avater_logout);
            }
        }
    }

    public static PublicUserInfo getAccount(Context context, long id){
        return AccountManager2.getInstance().queryUserProfile(context, id);
    }

    /**
     * An auto-login binding counts as logged in even without an account user.
     */
    public static boolean isLoggedIn(){
        return AccountManager2.getInstance().hasUser() || hasBinding(getAppContext());
    }

    /**
     * True only for an account user that needs no registration. A binding alone never counts.
     */
    public static boolean isAccountOnly(){
        AccountManager2 manager = AccountManager2.getInstance();
        return manager.hasUser() && !manager.shouldRegister(getAppContext());
    }

    /**
     * Requires auto-login as well as stored info. getBindingId below returns the uid even without
     * auto-login, and -1 when there is no info.
     */
    public static boolean hasBinding(Context context){
        UserInfo info = AccountBinding.getInstance(context).queryBinding();
        return info != null && info.isAutoLogin();
    }

    public static long getBindingId(Context context){
        UserInfo info = AccountBinding.getInstance(context).queryBinding();
        return info == null ? -1 : info.getUid();
    }

    /**
     * Returns 0 whenever config_login is false. logout clears it and finishLogin sets it.
     */
    public static long getLoginToken(){
        Context context = getAppContext();
        return !isConfigLogin(context) ? 0 : AccountStore.getLoginToken(context);
    }

    private static boolean isConfigLogin(Context context){
        return SpProviderHelper.getBooleanPref(context, "config_login", false);
    }

    public static long getLoginUserId(){
        Context context = getAppContext();
        return !isConfigLogin(context) ? 0 : AccountStore.getLoginUserId(context);
    }

    /**
     * config_login is cleared and the widget refreshed first, so the token and user id read 0 at
     * once. With a user, the result arrives through LoginCallbackAdapter. Without one, callback
     * runs synchronously with true. The binding and stored account are cleared right away, without
     * waiting for that result.
     */
    public static void logout(Activity activity, AccountManager.LogoutCallback callback){
        ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
        configHelper.putBoolean("config_login", false);
        configHelper.commit();
        WeatherWidgetUpdater.update(getAppContext());
        AccountManager2 accountManager2 = AccountManager2.getInstance();
        if (accountManager2.hasUser()) {
            accountManager2.loginWithCallback(activity, new Handler(Looper.getMainLooper()), new LoginCallbackAdapter(activity, callback));
        } else {
            callback.onLogoutResult(true);
        }

        AccountBinding.getInstance(activity).unbind(activity);
        AccountStore.saveAccount(activity, null);
    }

    public static String getAvatarPath(){
        return AccountManager2.storageDir + "/personal_head_img_custom.png";
    }

    public static UserProfile getCurrentAccount(){
        return AccountManager2.getInstance().getCurrentUser();
    }

    public static AccountManager2 getAccountManager(){
        return AccountManager2.getInstance();
    }

    public static void refreshAccount(final Activity activity, final Handler handler){
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager2.getInstance().tryAutoLogin(activity, handler);
            }
        });
    }

    /**
     * A missing or undecodable file makes decodeFile return null. The result is null when there is
     * no current user or no public info. Otherwise the fetched URL is stored on the current
     * profile.
     */
    public static String uploadAvatar(Activity activity, Handler handler){
        String pic = null;

        String path = getAvatarPath();
        Bitmap bmp = BitmapFactory.decodeFile(path);
        AccountManager2 accountManager2 = AccountManager2.getInstance();
        accountManager2.uploadAvatar(activity, handler, bmp, "jpg");

        UserProfile profile = getCurrentAccount();
        if (profile != null){
            PublicUserInfo info = getAccount(activity, profile.uid);
            if (info != null) {
                pic = info.avatarUrl;
                profile.avatarUrl = pic;
                accountManager2.setCurrentUser(profile);
                accountManager2.tryAutoLogin(activity, handler);
            }
        }
        return pic;
    }

    public static boolean loginWithToken(Activity activity, Handler handler, String token){
        return AccountManager2.getInstance().loginWithToken(activity, handler, token);
    }

    /**
     * Three cases: an account-only user gives the getLocalBalance value, an auto-login binding
     * gives the cached binding id, and anything else gives 0. The binding case reads the cached
     * snapshot, so it is -1 once that was unbound.
     */
    public static long getUserId(){
        return isAccountOnly() ? AccountManager2.getInstance().getLocalBalance(getAppContext())
                : hasBinding(getAppContext()) ? AccountBinding.getInstance(getAppContext()).getBindingId() : 0;
    }

    /**
     * Same selection as getUserId, except the account-only case uses getCacheSize.
     */
    public static long getUserIdOrBinding(){
        return isAccountOnly() ? AccountManager2.getInstance().getCacheSize(getAppContext())
                : hasBinding(getAppContext()) ? AccountBinding.getInstance(getAppContext()).getBindingId() : 0;
    }

    public static String getAccessToken(){
        return AccountStore.getAccessToken();
    }

    public static String getSessionKey(){
        return AccountManager2.getInstance().getNickname();
    }

    /**
     * If the permission check fails, only the prompt is shown and loginCallback is never called.
     * Otherwise one of three outcomes runs. An existing user or a successful checkLogin finishes
     * without a merge. A missing bind-mobile check starts an interactive login with a merge.
     * Otherwise the login fails with sessionState 0.
     */
    public static void login(final Context context, final boolean ckeckBindMobile, LoginCallback loginCallback){
        if (!com.yanzhenjie.permission.b_2.a(context, "android.permission.READ_PHONE_STATE")) {
            PermissionManager.getInstance().showPhoneStatePrompt(context);
        } else {
            final LoginFlowHandler handler = new LoginFlowHandler(loginCallback);
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AccountManager2 accountManager2 = AccountManager2.getInstance();
                    if (accountManager2.hasUser()) {
                        handler.setFromLogin(true).onLoginStatus(0, 0);
                    } else {
                        // The device id is read before it may be generated below, and it is
                        // written only when empty, so an existing id is kept.
                        String token = AccountStore.getDeviceId(context);
                        if (accountManager2.checkLogin(context)) {
                            handler.onLoginStatus(0, 0);
                        } else if (!ckeckBindMobile) {
                            handler.setSkipMerge(false);
                            if (TextUtils.isEmpty(token)) {
                                DeviceStore.init(context);
                                AccountStore.setDeviceId(context, DeviceStore.instance.getDeviceId());
                            }
                            accountManager2.startLoginWithListeners(context, handler, handler);
                            Reporter.getInstance().reportAction("P108");
                        } else {
                            handler.onLoginStatus(1, 0);
                        }
                    }
                }
            });
        }
    }

    public static void loginDefault(Context context, LoginCallback callback){
        login(context, false, callback);
    }

    /**
     * callback runs on the given handler, so handler must be non-null whenever callback is.
     */
    public static void switchAccount(final Activity activity, final Handler handler, final int channel, final CompletionCallback callback){
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager.unbindAccount(activity, handler, channel);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Falls back to CalendarApp.instance when init has not run yet.
     */
    private static Context getAppContext(){
        if (appContext == null){
            appContext = CalendarApp.instance;
        }
        return appContext;
    }

    /**
     * Holds the caller weakly. If the caller is gone, nothing runs, including the id-map request
     * and the scene login. success is called before either of them, with fromLogin false.
     */
    public static class LoginResultListener implements AccountManager.LoginCallback{

        private WeakReference<LoginCallback> callback;

        public LoginResultListener(LoginCallback callback){
            this.callback = new WeakReference<LoginCallback>(callback);
        }

        @Override
        public void onLoginStatus(int authState, int sessionState) {
            LoginCallback loginCallback = this.callback.get();
            if (loginCallback != null) {
                if (authState == 0) {
                    UserProfile profile = AccountManager2.getInstance().getCurrentUser();
                    loginCallback.success(profile, false);

                    final long musicId = profile.uid;
                    if (hasBinding(getAppContext())){
                        BindAccountRequestParams params = new BindAccountRequestParams();
                        params.jsonPostParams.anonymityId = getBindingId(getAppContext()) + "";

                        BindAccountRequest request = new BindAccountRequest();
                        // Maps the binding id to the new uid. The outcome only feeds analytics; a
                        // response code of 0 counts as success.
                        request.setUrl(String.format("https://weatherapi.example/api/account/idmap/%s", musicId));
                        request.requestBackground(params, new BindAccountRequest.BindAccountOnResponseListener() {
                            @Override
                            public void onRequestSuccess(BindAccountResult result) {
                                if (result != null && result.response != null && result.response.code == 0){
                                    Analytics.submitEvent(getAppContext(), 188913, "绑定成功");
                                } else {
                                    Analytics.submitEvent(getAppContext(), 188913, "绑定失败");
                                }
                            }

                            @Override
                            public void onRequestFail(BindAccountResult result) {
                                Analytics.submitEvent(getAppContext(), 188913, "绑定失败");
                            }
                        });
                    }

                    ThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            SceneManager.getInstance().loginAndSaveToken(getAppContext(), String.valueOf(108774), getAccessToken(),
                                    String.valueOf(getUserId()), new StringBuilder());
                        }
                    });
                } else {
                    loginCallback.fail(sessionState);
                }
            }
        }
    }

    /**
     * runTask yields only 0 or -1. A result of -9 is dropped silently, with no listener call and
     * no toast.
     */
    private static class SyncTask extends ProgressDialogTask implements PeopleStore.ProgressListener {

        private ProgressDialogTask.ProgressCallback listener;

        public SyncTask(Context context, ProgressDialogTask.ProgressCallback listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected int runTask() {
            return trySync(this) ? 0 : -1;
        }

        @Override
        protected void onTaskFinished(int result) {
            super.onTaskFinished(result);
            if (result != 0) {
                if (result != -9) {
                    if (listener != null) {
                        listener.onFail();
                    }
                    Toast.makeText(context, "同步失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (listener != null) {
                    listener.onSuccess();
                }
                WeatherWidgetUpdater.update(context);
                Toast.makeText(context, "同步完成！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgress(int finish, int total, String desc) {
            // Message 2 carries the description and is sent before message 1, which carries finish
            // and total.
            if (!TextUtils.isEmpty(desc)) {
                progressHandler.sendMessage(progressHandler.obtainMessage(2, desc));
            }
            progressHandler.sendMessage(progressHandler.obtainMessage(1, finish, total));
        }

        private boolean trySync(PeopleStore.ProgressListener listener){
            boolean ok = false;
            try {
                int status = WidgetDataManager.getInstance(context).getDayInfo().syncPeople(getUserId(), getAccessToken(), listener);
                // Sync statuses 1 and -3 both count as success. Any other status, or an exception,
                // fails.
                ok = status == 1 || status == -3;
            } catch (Exception e){
                e.printStackTrace();
            }
            return ok;
        }
    }

    /**
     * With a network but no account-only user, nothing happens and no message is shown.
     */
    public static void startSync(Context context, ProgressDialogTask.ProgressCallback callback){
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (isAccountOnly()) {
                new SyncTask(context, callback).start();
            }
        } else {
            Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
        }
    }

    private static class LoginCallbackAdapter implements AccountManager.LogoutCallback{

        private Context context;
        private AccountManager.LogoutCallback listener;

        public LoginCallbackAdapter(Context context, AccountManager.LogoutCallback callback){
            this.context = context.getApplicationContext();
            this.listener = callback;
        }

        @Override
        public void onLogoutResult(boolean success) {
            // The current user is cleared whether or not the logout succeeded, before the caller
            // hears of it.
            AccountManager2.getInstance().setCurrentUser((UserProfile)null);
            if (listener != null){
                listener.onLogoutResult(success);
            }
        }
    }

    private static class LoginFlowHandler implements AccountManager.LoginCallback, AccountManager.AccountCallback {

        private WeakReference<LoginCallback> callback;
        private Handler mainHandler;

        /**
         * Starts true. Only the interactive login branch in login() turns it off, enabling the
         * merge in finishLogin.
         */
        private boolean skipMerge;

        private boolean bindPending;

        private boolean fromLogin;

        public LoginFlowHandler(LoginCallback callback){
            this.callback = new WeakReference<LoginCallback>(callback);
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.skipMerge = true;
        }

        public LoginFlowHandler setFromLogin(boolean fromLogin){
            this.fromLogin = fromLogin;
            return this;
        }

        public LoginFlowHandler setSkipMerge(boolean skipMerge){
            this.skipMerge = skipMerge;
            return this;
        }
        @Override
        public void onLoginStatus(int authState, int sessionState) {
            // A non-zero authState fails the login, passing sessionState on unchanged.
            if (authState != 0){
                notifyFail(sessionState);
            } else {
                // bindPending is set only by onComplete, so the id-map request is sent only if
                // onComplete arrived before this status. Either way finishLogin runs, after the
                // request when one is sent.
                if (bindPending && hasBinding(getAppContext())){
                    long balance = AccountManager2.getInstance().getLocalBalance(getAppContext());
                    BindAccountRequestParams params = new BindAccountRequestParams();
                    params.jsonPostParams.anonymityId = getBindingId(getAppContext()) + "";

                    BindAccountRequest request = new BindAccountRequest();
                    request.setUrl(String.format("https://weatherapi.example/api/account/idmap/%s", balance));
                    request.requestBackground(params, new BindAccountRequest.BindAccountOnResponseListener() {
                        @Override
                        public void onRequestSuccess(BindAccountResult result) {
                            scheduleFinish();
                            if (result != null && result.response != null && result.response.code == 0){
                                Analytics.submitEvent(getAppContext(), 188913, "绑定成功");
                            } else {
                                Analytics.submitEvent(getAppContext(), 188913, "绑定失败");
                            }
                        }

                        @Override
                        public void onRequestFail(BindAccountResult result) {
                            scheduleFinish();
                            Analytics.submitEvent(getAppContext(), 188913, "绑定失败");
                        }
                    });
                } else {
                    scheduleFinish();
                }
            }
        }

        /**
         * finishLogin commits config and logs in to SceneManager, so it is moved off the callback
         * thread.
         */
        private void scheduleFinish(){
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    finishLogin();
                }
            });
        }

        /**
         * config_login is set true first so getLoginToken and getLoginUserId stop returning 0
         * before the widget refresh and the scene login.
         */
        private void finishLogin(){
            ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
            configHelper.putBoolean("config_login", true);
            configHelper.commit();
            WeatherWidgetUpdater.update(getAppContext());

            final long musicId = getUserId();
            SceneManager.getInstance().loginAndSaveToken(getAppContext(), String.valueOf(108774), getAccessToken(),
                    String.valueOf(getUserId()), new StringBuilder());
            // Merge path, taken only after an interactive login. It attaches day data to the new
            // id, then keeps the binding only if its cached id equals the getCacheSize value. For
            // example, an anonymity id of 42 with a binding id of -1 leads to unbind.
            if (!skipMerge){
                WidgetDataManager.getInstance(getAppContext()).getDayInfo().bindUser(musicId);

                TaskManager.getInstance().removeTask(getAppContext(), musicId);
                long anonymityId = AccountManager2.getInstance().getCacheSize(getAppContext());
                final long bindingId = AccountBinding.getInstance(getAppContext()).getBindingId();
                if (anonymityId != bindingId){
                    AccountBinding.getInstance(getAppContext()).unbind(getAppContext());
                } else {
                    AccountBinding.getInstance(getAppContext()).refreshBound();
                }
                if (anonymityId > 0){
                    TaskManager.getInstance().removeEntity(getAppContext(), anonymityId);
                    UserProfile userProfile = getCurrentAccount();
                    // Both this early return and the fall-through call notifySuccess exactly once.
                    if (TextUtils.isEmpty(userProfile.avatarUrl)){
                        AccountManager.fetchCurrentUser(getAppContext());
                        notifySuccess();
                        return;
                    }
                }
            } else if (!isAccountOnly() && hasBinding(getAppContext())){
                TaskManager.getInstance().removeEntityById(getAppContext(), musicId);
            }

            notifySuccess();
        }

        /**
         * The callback field is never null after construction. Only its weak referent can be, in
         * which case nothing is delivered.
         */
        private void notifyFail(final int sessionState){
            if (callback != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallback callback = LoginFlowHandler.this.callback.get();
                        if (callback != null){
                            callback.fail(sessionState);
                        }
                    }
                });
            }
        }

        /**
         * Posted to the main looper. fromLogin is true only when login found an existing user.
         */
        private void notifySuccess(){
            if (callback != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallback callback = LoginFlowHandler.this.callback.get();
                        AccountManager2 accountManager2 = AccountManager2.getInstance();
                        if (callback != null){
                            callback.success(accountManager2.getCurrentUser(), fromLogin);
                        }
                    }
                });
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {
            // Marks that the account step finished, which enables the id-map request in
            // onLoginStatus.
            bindPending = true;
        }

        @Override
        public void onError() {

        }
    }

    /**
     * success receives the current profile at delivery time. fail receives the sessionState from
     * the login status.
     */
    public interface LoginCallback{
        public void success(UserProfile profile, boolean fromLogin);
        public void fail(int sessionState);
    }

    public interface CompletionCallback {
        public void onComplete();
    }
}
