/*
 * Static facade that ties the app to the external account SDK's login manager and to the cached
 * guest binding in AccountBinding. It starts the SDK at init, resolves which user id the app
 * should use, loads avatars, and drives login, logout, account switching and people sync. Most
 * blocking work runs on ThreadUtil's cached pool, while results for callers are posted to the main
 * looper. The preference flag "config_login" is set true when LoginFlowHandler finishes a login
 * and false on logout, and getLoginToken and getLoginUserId return 0 while it is false.
 */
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

import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.Control.ProgressDialogTask;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.DeviceIdUtil;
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
import com.dalneno.sdk.common.ThreadUtil;
import com.nd.calendar.module.IPeopleListModule;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.rj.common.login.entity.UserInfo;

import java.lang.ref.WeakReference;

public class LoginManager {

    /**
     * Application context shared by every static method; getAppContext falls back to
     * CalendarApp.instance when init has not run.
     */
    public static Context appContext;

    /**
     * Sets appContext at once, then on a background thread initialises the SDK with the channel id
     * (null becomes an empty string) and attempts a login. When that is not an account-only
     * session but a guest binding exists, the task entity for the current user id is removed.
     */
    public static void init(Context context){
        appContext = context.getApplicationContext();
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                com.vellano.account.login.LoginManager manager = com.vellano.account.login.LoginManager.getInstance();
                String channelId = HttpToolKit.getChannelId();
                manager.initWithChannel(getAppContext(), channelId == null ? "" : channelId);
                manager.login(getAppContext());

                if (!isAccountOnly()){
                    if (hasBinding(getAppContext())){
                        TaskManager.getInstance().removeEntityById(getAppContext(), getUserId());
                    }
                }
            }
        });

        // Runs on the calling thread, so it does not wait for the background login above;
        // AccountBinding converts the given context to the app context.
        AccountBinding.getInstance(context).refreshBound();
    }

    public static void loadAvatar(Context context, ImageView imageView){
        loadAvatarWithPlaceholder(context, imageView, null);
    }

    public static void loadAvatarWithPlaceholder(Context context, ImageView imageView, ImageLoadOptions placeholder){
        loadAvatarWithOptions(context, imageView, placeholder, false);
    }

    /**
     * Loads the SDK user's remote avatar into imageView, first asking the loader to download and
     * delete its copy when shouldDelete is set. On load failure it falls back to the saved file at
     * getAvatarPath. With no SDK user, a guest binding shows the logged-in circle icon, and
     * otherwise the logout icon is shown only when the cached AccountBinding user also lacks a
     * uid; in the remaining case the view is left unchanged.
     */
    public static void loadAvatarWithOptions(Context context, ImageView imageView, ImageLoadOptions placeholder, boolean shouldDelete){
        CurrentUserInfo profile = com.vellano.account.login.LoginManager.getInstance().getCurrentUser();
        if (profile != null){
            if (placeholder == null) {
                placeholder = new ImageLoadOptions().setWidth(R.drawable.scene_default_avater);
            }
            if (shouldDelete) {
                ImageLoader.with(appContext).downloadAndDelete(profile.headImgUrl);
            }
            ImageLoader.with(imageView).apply(placeholder).load(profile.headImgUrl).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                protected void setResource(Drawable resource) {
                    showDrawable(resource);
                }

                protected void showDrawable(Drawable resource) {
                    getView().setImageDrawable(resource);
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
            // Checked before the cached binding, so a guest found by a fresh query gets the
            // logged-in icon.
            if (hasBinding(LoginManager.getAppContext())){
                imageView.setImageResource(R.drawable.ic_circle_avater);
            } else if (!binding.hasBinding()){
                imageView.setImageResource(R.drawable.ic_circle_avater_logout);
            }
        }
    }

    public static OtherUserInfo getAccount(Context context, long id){
        return com.vellano.account.login.LoginManager.getInstance().getOtherUserInfo(context, id);
    }

    /**
     * True for either an SDK session or a guest binding, so a guest counts as logged in.
     */
    public static boolean isLoggedIn(){
        return com.vellano.account.login.LoginManager.getInstance().isLoggedIn() || hasBinding(getAppContext());
    }

    /**
     * An SDK session that no longer requires registration; getUserId, getUserIdOrBinding and
     * startSync branch on this.
     */
    public static boolean isAccountOnly(){
        com.vellano.account.login.LoginManager manager = com.vellano.account.login.LoginManager.getInstance();
        return manager.isLoggedIn() && !manager.isRegisterRequired(getAppContext());
    }

    /**
     * Queries the platform afresh on each call and counts only guest-login users, unlike
     * AccountBinding.hasBinding, which checks the cached user's uid.
     */
    public static boolean hasBinding(Context context){
        UserInfo info = AccountBinding.getInstance(context).queryBinding();
        return info != null && info.getIsGuestLogin();
    }

    /**
     * Gives -1 when the platform has no valid user.
     */
    public static long getBindingId(Context context){
        UserInfo info = AccountBinding.getInstance(context).queryBinding();
        return info == null ? -1 : info.getUapUid();
    }

    /**
     * Returns 0 until a login has completed through LoginFlowHandler, since only finishLogin sets
     * the flag true.
     */
    public static long getLoginToken(){
        Context context = getAppContext();
        return !isConfigLogin(context) ? 0 : LoginHelper.getUser91Id(context);
    }

    private static boolean isConfigLogin(Context context){
        return SpProviderHelper.getBooleanPref(context, "config_login", false);
    }

    public static long getLoginUserId(){
        Context context = getAppContext();
        return !isConfigLogin(context) ? 0 : LoginHelper.getUserId(context);
    }

    /**
     * Clears the login flag and updates widgets before signing out of the SDK; with no SDK session
     * the callback is answered true at once on the calling thread. The binding is dropped and the
     * login state cleared right after the SDK logout starts, without waiting for its result.
     */
    public static void logout(Activity activity, LoginHandler.LogoutCallBack callback){
        ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
        configHelper.putBoolean("config_login", false);
        configHelper.commit();
        WeatherWidgetUpdater.update(getAppContext());
        com.vellano.account.login.LoginManager accountManager2 = com.vellano.account.login.LoginManager.getInstance();
        if (accountManager2.isLoggedIn()) {
            accountManager2.logout(activity, new Handler(Looper.getMainLooper()), new LoginCallbackAdapter(activity, callback));
        } else {
            callback.onLogoutResult(true);
        }

        AccountBinding.getInstance(activity).unbind(activity);
        LoginHandler.clearLoginState(activity);
    }

    public static String getAvatarPath(){
        // Fixed file name under the SDK storage root; uploadAvatar and the avatar load fallback
        // both read it.
        return com.vellano.account.login.LoginManager.storageRoot + "/personal_head_img_custom.png";
    }

    public static CurrentUserInfo getCurrentAccount(){
        return com.vellano.account.login.LoginManager.getInstance().getCurrentUser();
    }

    public static com.vellano.account.login.LoginManager getAccountManager(){
        return com.vellano.account.login.LoginManager.getInstance();
    }

    /**
     * Runs autoLogin on a background thread and discards its result.
     */
    public static void refreshAccount(final Activity activity, final Handler handler){
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                LoginHelper.autoLogin(activity);
            }
        });
    }

    /**
     * Decodes the saved avatar file and hands it to the SDK upload. It then reads the user's
     * public profile, copies its head image URL into the current user and runs autoLogin again.
     * Returns that URL, or null when there is no current user or no profile.
     */
    public static String uploadAvatar(Activity activity, Handler handler){
        String pic = null;

        String path = getAvatarPath();
        Bitmap bmp = BitmapFactory.decodeFile(path);
        com.vellano.account.login.LoginManager accountManager2 = com.vellano.account.login.LoginManager.getInstance();
        accountManager2.uploadHeader(activity, handler, bmp, "jpg");

        CurrentUserInfo profile = getCurrentAccount();
        if (profile != null){
            OtherUserInfo info = getAccount(activity, profile.userId);
            if (info != null) {
                pic = info.headImgUrl;
                profile.headImgUrl = pic;
                accountManager2.setCurrentUser(profile);
                LoginHelper.autoLogin(activity);
            }
        }
        return pic;
    }

    /**
     * Stores the token for autoLogin and returns whether that auto login succeeded.
     */
    public static boolean loginWithToken(Activity activity, Handler handler, String token){
        LoginHelper.setAutoLoginToken(activity, token);
        return LoginHelper.autoLogin(activity);
    }

    /**
     * Picks the id in order: the SDK local user id for an account-only session, else the cached
     * binding uid for a guest, else 0. The uid comes from the user cached at construction, so a
     * guest found by the fresh query still gets -1 if that cache is empty; a guest with cached uid
     * 42 and no SDK session gets 42.
     */
    public static long getUserId(){
        return isAccountOnly() ? com.vellano.account.login.LoginManager.getInstance().getLocalUserId(getAppContext())
                : hasBinding(getAppContext()) ? AccountBinding.getInstance(getAppContext()).getBindingId() : 0;
    }

    /**
     * Same order as getUserId, but takes the SDK's user91 id in the account-only case.
     */
    public static long getUserIdOrBinding(){
        return isAccountOnly() ? com.vellano.account.login.LoginManager.getInstance().getUser91Id(getAppContext())
                : hasBinding(getAppContext()) ? AccountBinding.getInstance(getAppContext()).getBindingId() : 0;
    }

    public static String getAccessToken(){
        return LoginHelper.getSessionId();
    }

    public static String getSessionKey(){
        // Gives an empty string when no SDK user is set.
        CurrentUserInfo user = getCurrentAccount();
        return user == null ? "" : user.nickName;
    }

    /**
     * Without the phone-state permission only a prompt is shown and loginCallback is never called.
     * Otherwise, on a background thread, an existing SDK session reports success with fromLogin
     * true and a silent SDK login reports success. If that fails and ckeckBindMobile is false, a
     * device id is stored when none exists and the interactive login starts; if ckeckBindMobile is
     * true, failure is reported with session state 0.
     */
    public static void login(final Context context, final boolean ckeckBindMobile, LoginCallback loginCallback){
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
            PermissionManager.getInstance().showPhoneStatePrompt(context);
        } else {
            final LoginFlowHandler handler = new LoginFlowHandler(loginCallback);
            ThreadUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    com.vellano.account.login.LoginManager accountManager2 = com.vellano.account.login.LoginManager.getInstance();
                    if (accountManager2.isLoggedIn()) {
                        handler.setFromLogin(true).onLoginResult(0, 0);
                    } else {
                        String token = LoginHelper.getDeviceId(context);
                        if (accountManager2.login(context)) {
                            handler.onLoginResult(0, 0);
                        } else if (!ckeckBindMobile) {
                            // Only this interactive path enables merging of guest data into the
                            // account; the other paths keep the default skipMerge of true.
                            handler.setSkipMerge(false);
                            if (TextUtils.isEmpty(token)) {
                                LoginHelper.setDeviceId(context, DeviceIdUtil.getUniqueDeviceId(context));
                            }
                            accountManager2.startLogin(context, handler, handler);
                            Reporter.getInstance().reportAction("P108");
                        } else {
                            handler.onLoginResult(1, 0);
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
     * Unbinds the given channel on a background thread, then posts callback to handler, so the
     * callback runs on handler's thread.
     */
    public static void switchAccount(final Activity activity, final Handler handler, final int channel, final CompletionCallback callback){
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                UserInfoHandler.unbindAccount(activity, handler, channel);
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
     * Lazily falls back to CalendarApp.instance when init has not set appContext.
     */
    private static Context getAppContext(){
        if (appContext == null){
            appContext = CalendarApp.instance;
        }
        return appContext;
    }

    /**
     * Login callback that holds its caller weakly, so results are dropped once the caller is
     * collected. On auth state 0 it reports success with fromLogin false and saves the scene token
     * in the background. When a guest binding exists, it first sends the id-map request keyed by
     * the user's id. Any other state reports fail with the session state, on whatever thread
     * delivers the result.
     */
    public static class LoginResultListener implements LoginHandler.LoginCallBack{

        private WeakReference<LoginCallback> callback;

        public LoginResultListener(LoginCallback callback){
            this.callback = new WeakReference<LoginCallback>(callback);
        }

        @Override
        public void onLoginResult(int authState, int sessionState) {
            LoginCallback loginCallback = this.callback.get();
            if (loginCallback != null) {
                if (authState == 0) {
                    CurrentUserInfo profile = com.vellano.account.login.LoginManager.getInstance().getCurrentUser();
                    loginCallback.success(profile, false);

                    final long musicId = profile.userId;
                    if (hasBinding(getAppContext())){
                        BindAccountRequestParams params = new BindAccountRequestParams();
                        // The fresh query's uid is sent as text for the guest's anonymity id.
                        params.jsonPostParams.anonymityId = getBindingId(getAppContext()) + "";

                        BindAccountRequest request = new BindAccountRequest();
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

                    // Saving the scene token runs on the cached pool and uses getUserId, which may
                    // be the SDK local id or the binding uid.
                    ThreadUtil.executeCached(new Runnable() {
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
     * Task that syncs the people list for getUserId with the access token, forwarding progress
     * through progressHandler.
     */
    private static class SyncTask extends ProgressDialogTask implements IPeopleListModule.IOnSyncProgress {

        private ProgressDialogTask.ProgressCallback listener;

        public SyncTask(Context context, ProgressDialogTask.ProgressCallback listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected int doInBackground() {
            // Maps the sync outcome to 0 for success and -1 for failure.
            return trySync(this) ? 0 : -1;
        }

        @Override
        protected void onPostExecute(int result) {
            super.onPostExecute(result);
            // As in LoginSdk's sync task, success calls the callback's first method (onStart) and
            // failure its second (onFinish).
            if (result != 0) {
                if (result != -9) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    Toast.makeText(context, "同步失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (listener != null) {
                    listener.onStart();
                }
                WeatherWidgetUpdater.update(context);
                Toast.makeText(context, "同步完成！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgress(int finish, int total, String desc) {
            if (!TextUtils.isEmpty(desc)) {
                // Message 2 carries the description text and message 1 carries finish and total as
                // arg1 and arg2; a description is sent only when non-empty.
                progressHandler.sendMessage(progressHandler.obtainMessage(2, desc));
            }
            progressHandler.sendMessage(progressHandler.obtainMessage(1, finish, total));
        }

        private boolean trySync(IPeopleListModule.IOnSyncProgress listener){
            boolean ok = false;
            try {
                int status = CalendarContext.getInstance(context).getFortuneModule().syncPeople(getUserId(), getAccessToken(), listener);
                // Sync status 1 and -3 both count as success; any other status or a thrown
                // exception counts as failure, so status -3 yields 0 from doInBackground.
                ok = status == 1 || status == -3;
            } catch (Exception e){
                e.printStackTrace();
            }
            return ok;
        }
    }

    /**
     * Syncs only for an account-only session; otherwise, with network up, nothing happens and
     * callback is never called. Without network only a toast is shown.
     */
    public static void startSync(Context context, ProgressDialogTask.ProgressCallback callback){
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (isAccountOnly()) {
                // The task toasts its result and, on success, updates widgets.
                new SyncTask(context, callback).execute();
            }
        } else {
            Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the SDK's current user before forwarding the logout result, whether or not it
     * succeeded; it keeps only the application context.
     */
    private static class LoginCallbackAdapter implements LoginHandler.LogoutCallBack{

        private Context context;
        private LoginHandler.LogoutCallBack listener;

        public LoginCallbackAdapter(Context context, LoginHandler.LogoutCallBack callback){
            this.context = context.getApplicationContext();
            this.listener = callback;
        }

        @Override
        public void onLogoutResult(boolean success) {
            com.vellano.account.login.LoginManager.getInstance().setCurrentUser((CurrentUserInfo)null);
            if (listener != null){
                listener.onLogoutResult(success);
            }
        }
    }

    /**
     * Drives an interactive or silent login to completion. It receives both login and registration
     * callbacks from the SDK and may map the guest id to the new account first. It then finishes
     * on a background thread and posts the outcome to the main looper. skipMerge starts true, so
     * guest data is merged only when the caller clears it.
     */
    private static class LoginFlowHandler implements LoginHandler.LoginCallBack, LoginHandler.RegisterCallBack {

        private WeakReference<LoginCallback> callback;
        private Handler mainHandler;

        /**
         * When false, finishLogin moves people and tasks from the guest to the new user and
         * reconciles the binding.
         */
        private boolean skipMerge;

        private boolean bindPending;

        /**
         * Passed to LoginCallback.success so callers can tell that the session already existed.
         */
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
        public void onLoginResult(int authState, int sessionState) {
            if (authState != 0){
                notifyFail(sessionState);
            } else {
                // bindPending is set only by onRegisterBindRequired, so the id-map request is sent only if
                // onRegisterBindRequired arrived before this status. Either way finishLogin runs, after the
                // request when one is sent.
                if (bindPending && hasBinding(getAppContext())){
                    // The id-map request is keyed by the SDK's local user id and carries the guest
                    // binding's uid as the anonymity id.
                    long balance = com.vellano.account.login.LoginManager.getInstance().getLocalUserId(getAppContext());
                    BindAccountRequestParams params = new BindAccountRequestParams();
                    params.jsonPostParams.anonymityId = getBindingId(getAppContext()) + "";

                    BindAccountRequest request = new BindAccountRequest();
                    request.setUrl(String.format("https://weatherapi.example/api/account/idmap/%s", balance));
                    request.requestBackground(params, new BindAccountRequest.BindAccountOnResponseListener() {
                        @Override
                        public void onRequestSuccess(BindAccountResult result) {
                            // Finishing is scheduled before the analytics event on both outcomes,
                            // so a failed mapping does not stop the login.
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
         * Moves finishLogin off the calling or network callback thread onto the cached pool.
         */
        private void scheduleFinish(){
            ThreadUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    finishLogin();
                }
            });
        }

        /**
         * Sets the login flag, refreshes widgets and saves the scene token under the current user
         * id. When merging, it moves people and tasks to that user, unbinds the guest unless the
         * SDK user91 id equals the cached binding id, and removes the old anonymous entity. User91
         * id 7 with binding id 7 keeps the binding; a binding id of -1 unbinds it. Without
         * merging, a guest that is not account-only has the entity for the current id removed.
         * Each path that returns normally notifies success once.
         */
        private void finishLogin(){
            ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
            configHelper.putBoolean("config_login", true);
            configHelper.commit();
            WeatherWidgetUpdater.update(getAppContext());

            // Read once before the merge steps, which may unbind and so change what getUserId
            // returns.
            final long musicId = getUserId();
            SceneManager.getInstance().loginAndSaveToken(getAppContext(), String.valueOf(108774), getAccessToken(),
                    String.valueOf(getUserId()), new StringBuilder());
            if (!skipMerge){
                CalendarContext.getInstance(getAppContext()).getFortuneModule().assignPeopleToUser(musicId);

                TaskManager.getInstance().removeTask(getAppContext(), musicId);
                long anonymityId = com.vellano.account.login.LoginManager.getInstance().getUser91Id(getAppContext());
                final long bindingId = AccountBinding.getInstance(getAppContext()).getBindingId();
                if (anonymityId != bindingId){
                    AccountBinding.getInstance(getAppContext()).unbind(getAppContext());
                } else {
                    AccountBinding.getInstance(getAppContext()).refreshBound();
                }
                if (anonymityId > 0){
                    TaskManager.getInstance().removeEntity(getAppContext(), anonymityId);
                    CurrentUserInfo userProfile = getCurrentAccount();
                    // With no head image URL the profile is refreshed first; the early return
                    // keeps notifySuccess from running a second time.
                    if (TextUtils.isEmpty(userProfile.headImgUrl)){
                        UserInfoHandler.refreshCurrentUser(getAppContext());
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
         * Posts to the main looper and reads the weak reference there, so a caller collected by
         * then is skipped silently.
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
         * Fetches the current user on the main thread at delivery time, not when the login result
         * arrived.
         */
        private void notifySuccess(){
            if (callback != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallback callback = LoginFlowHandler.this.callback.get();
                        com.vellano.account.login.LoginManager accountManager2 = com.vellano.account.login.LoginManager.getInstance();
                        if (callback != null){
                            callback.success(accountManager2.getCurrentUser(), fromLogin);
                        }
                    }
                });
            }
        }

        @Override
        public void onRegisterSucceeded() {

        }

        @Override
        public void onRegisterBindRequired() {
            // Stays set for the rest of this handler's life once received.
            bindPending = true;
        }

        @Override
        public void onRegisterFailed() {

        }
    }

    /**
     * fail receives the SDK session state; success receives the current user and whether the
     * session already existed.
     */
    public interface LoginCallback{
        public void success(CurrentUserInfo profile, boolean fromLogin);
        public void fail(int sessionState);
    }

    /**
     * Called on the handler's thread after switchAccount unbinds the channel.
     */
    public interface CompletionCallback {
        public void onComplete();
    }
}
