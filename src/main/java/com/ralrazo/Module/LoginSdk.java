/*
 * Wraps an external login manager and the app's own LoginModule behind static calls for init,
 * login, logout, avatar and profile edits, uid lookups and people sync. init starts a worker
 * thread that sets up the manager, reads userInfo and cachedUid, then sets initialized and runs
 * the callback registered through setInitCallback. userInfo, cachedUid and appContext are shared
 * static state: login, logout and the listener callbacks rewrite cachedUid, and getCurrentUid
 * picks among the bound account, the guest and the cached value. Login results flow through
 * LoginHandlerCallBack, which may send a pending bind request, persists the login flag, reloads
 * tasks and posts the caller's callback on the main thread.
 */
package com.ralrazo.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.crop.CropActivity;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.SyncProgressBar;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.BindAccountRequest.BindAccountRequest;
import com.ralrazo.request.BindAccountRequest.BindAccountRequestParams;
import com.ralrazo.request.BindAccountRequest.BindAccountResult;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.SpRemoteUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.sdk.common.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.IPeopleListModule;
import com.ralrazo.UI.tools.DeviceIdUtil;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.ComfunHelp;

import java.lang.ref.WeakReference;

/**
 * 登录帮助类
 */
public class LoginSdk
{
	/**
	 * Static final, so it takes LoginConfig.wxAppId once when this class initializes; later writes
	 * to that field are not seen here.
	 */
	public static final String storageDir = LoginConfig.wxAppId;
	/**
	 * Held weakly so a registered callback can be collected; if it has been, init finishes without
	 * calling anything.
	 */
	private static WeakReference<Runnable> loginCompleteCallback;

	/**
	 * Filled on the init worker thread; until then isGuestLogin is false and getUid returns -1.
	 */
	private static UserInfo userInfo;
	private static boolean initialized = false;

	/**
	 * Set by init; getAppContext falls back to CalendarApp.instance while it is still null.
	 */
	public static Context appContext;

	/**
	 * -1 means not yet read, 0 is written by logout or by a login with no current user, and a
	 * positive value is the manager's local user id. volatile so writes from worker threads are
	 * visible to readers on other threads.
	 */
	private static volatile long cachedUid = -1;

	/**
	 * Runs the people sync for the current uid and login key through SyncProgressBar, forwards
	 * progress messages to its handler, and reports the outcome by toast and through the listener.
	 */
	private static class PersonalSyncProgress extends SyncProgressBar implements IPeopleListModule.IOnSyncProgress
	{
		private IOnSync mSyncListener;

		public PersonalSyncProgress(Context context, IOnSync listener)
		{
			super(context);
			mSyncListener = listener;
		}

		@Override
		protected int doInBackground()
		{
			// true maps to 0 and false to -1; onPostExecute treats 0 as success and any other code
			// except -9 as failure.
			return doSync(this) ? 0 : -1;
		}

		@Override
		protected void onPostExecute(int result)
		{
			super.onPostExecute(result);
			switch (result)
			{
				case 0:
				{
					if (mSyncListener != null)
						mSyncListener.onSyncFinish();
					// Only the success branch sends the host-changed broadcast.
					WidgetGlobal.sendHostChangedBroadcast(context);
					ToastUtil.makeText(context, "同步完成！", Toast.LENGTH_SHORT).show();
				}
				break;
				// -9 ends quietly: no listener call and no toast.
				case -9:
				break;
				default:
				{
					if (mSyncListener != null)
						mSyncListener.onSyncFinish();
					ToastUtil.makeText(context, "同步失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		private boolean doSync(IPeopleListModule.IOnSyncProgress progress)
		{
			boolean doResult = false;
			try
			{
				int result = CalendarContext.getInstance(context).getFortuneModule().syncPeople(LoginSdk.getCurrentUid(), LoginSdk.getLoginKey(), progress);
				// Codes 1 and -3 both count as success. Any other code, or an exception (printed
				// and swallowed), gives false; for example 0 becomes false, then -1, then the
				// failure toast.
				doResult = result == 1 || result == -3;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return doResult;
		}

		@Override
		public void onProgress(int allType, int value, String info)
		{
			if (!TextUtils.isEmpty(info))
			{
				// A non-empty info text goes out as message 2; message 1 with allType and value as
				// arg1/arg2 is sent on every call.
				progressHandler.sendMessage(progressHandler.obtainMessage(2, info));
			}
			progressHandler.sendMessage(progressHandler.obtainMessage(1, allType, value));
		}
	}

	/* 初始化 */
	public static void init(Context context)
	{
		// Cleared first so isInitialized reads false while this run's worker thread is still
		// going.
		initialized = false;
		appContext = context.getApplicationContext();
		// The check-in state is kept per user in config, next to the login.
		SigninModule.initConfig(appContext);

		// The manager setup runs on a plain thread so init returns at once; refreshLoginState at
		// the end runs on the caller's thread, possibly before the worker has filled userInfo.
		Thread thread = new Thread(new Runnable()
		{
			int tryCount = 0;

			// so库加载失败时间隔2秒重试，最多尝试3次
			@Override
			public void run()
			{
				try
				{
					// Trace: attempts run at tryCount 0, 1 and 2. After the third
					// UnsatisfiedLinkError tryCount is 3, the thread sleeps once more and the
					// recursive run returns without initializing, so initialized stays false and
					// the callback is not run.
					if (tryCount < 3)
					{
						initLoginModules();
					}
				}
				catch (UnsatisfiedLinkError e)
				{
					tryCount++;
					try
					{
						Thread.sleep(2000);
					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}

					// Recursion on the same Runnable keeps tryCount across retries.
					run();
				}
			}

			private void initLoginModules() throws UnsatisfiedLinkError
			{
				LoginManager loginManager = LoginManager.getInstance();
				String channelId = HttpToolKit.getChannelId();
				// A null channel id is passed on as an empty string.
				channelId = channelId == null ? "" : channelId;
				loginManager.initWithChannel(getAppContext(), channelId);
				loginManager.login(getAppContext());
				userInfo = LoginModule.getInstance(getAppContext()).getUserInfo();
				// Seeds the cache that getCurrentUid reads for bound and logged-out users.
				cachedUid = LoginManager.getInstance().getLocalUserId(getAppContext());

				// 游客模式下，直接刷新任务列表
				if (!isBoundAccount() && isGuestLogin())
				{
					// Only a guest without a bound account gets its task list restored here.
					TaskModule.getInstance().restoreTask(getAppContext(), getCurrentUid());
				}
				LoginConfig.loginPrivacyUrl = AppConfig.GetInstance().URL_PRIVACY_POLICY;
				LoginConfig.loginServiceUrl = AppConfig.GetInstance().URL_TERMS_OF_SERVICE;

				// Set before the callback runs so the callback sees isInitialized true; the
				// callback runs on this worker thread, not the main thread.
				initialized = true;
				if (loginCompleteCallback != null)
				{
					Runnable callback = loginCompleteCallback.get();
					if (callback != null)
					{
						callback.run();
					}
				}
			}
		});
		thread.start();

		LoginModule.getInstance(context).refreshLoginState();
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Only one callback is kept, and a new call replaces it. One set after init has finished is
	 * not run by that init.
	 */
	public static void setInitCallback(Runnable callback)
	{
		loginCompleteCallback = new WeakReference<Runnable>(callback);
	}

	public static void releaseLoginManager(Context context)
	{
		// Passes the application context so the manager holds no Activity.
		LoginManager.getInstance().syncPending(context.getApplicationContext());
	}

	// 创建裁剪Intent
	public static Intent createCropIntent(Context ctx)
	{
		// Intent for CropActivity with no extras.
		return new Intent(ctx, CropActivity.class);
	}

	/** 加载头像 */
	public static void loadAvatar(final Context context, ImageView imageView)
	{
		loadAvatar(context, imageView, null);
	}

	/** 加载头像 */
	public static void loadAvatar(final Context context, ImageView imageView, ImageOptions options)
	{
		loadAvatar(context, imageView, options, false);
	}

	/**
	 * With a current user, loads headImgUrl into the view. options defaults to the scene avatar
	 * placeholder, and a failed load falls back to the local custom head image. Without a current
	 * user, a guest gets ic_circle_avater, and a user with no valid uid gets the caller's
	 * placeholder or the logout avatar. In any other case the view is left as it was.
	 */
	public static void loadAvatar(final Context context, ImageView imageView, ImageOptions options, boolean clearCache)
	{
		CurrentUserInfo info = LoginManager.getInstance().getCurrentUser();
		if (info != null)
		{
			if (options == null)
			{
				options = new ImageOptions().setPlaceholderId(R.drawable.scene_default_avater);
			}

			if (clearCache)
			{
				// Dropping the cached copy of this URL makes the following load fetch it again
				// instead of showing the old image.
				ImageUtil.withContext(appContext).deleteCachedFile(info.headImgUrl);
			}

			ImageUtil.withView(imageView).applyOptions(options).url(info.headImgUrl).intoTarget(new ImageViewTarget(imageView)
			{
				@Override
				protected void setResource(@Nullable Object resource)
				{
					// The raw ImageViewTarget hands the resource over as Object, so it is cast to
					// Drawable here.
					showDrawable((Drawable) resource);
				}

				protected void showDrawable(@Nullable Drawable drawable)
				{
					((ImageView) getView()).setImageDrawable(drawable);
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable)
				{
					super.onLoadFailed(errorDrawable);
					// 如果url加载失败，去file中加载
					// Posted: Glide refuses a new load into the view from inside its own callback.
					final ImageView view = (ImageView) getView();
					view.post(new Runnable()
					{
						@Override
						public void run()
						{
							ImageUtil.withView(view).loadingPlaceholder(R.drawable.scene_default_avater).url("file://" + getHeadImgPath())
									.intoView(view);
						}
					});
				}
			});
		}
		else
		{
			LoginModule module = LoginModule.getInstance(context);
			if (isGuestLogin())
			{
				imageView.setImageResource(R.drawable.ic_circle_avater);
			}
			else if (!module.hasValidUid())
			{
				// A placeholder supplied by the caller takes precedence over the logout avatar.
				if (options != null && options.hasPlaceholderId())
				{
					imageView.setImageResource(options.getPlaceholderId());
				}
				else
				{
					imageView.setImageResource(R.drawable.ic_circle_avater_logout);
				}
			}
		}
	}

	/** 获取指定用户的信息 */
	public static OtherUserInfo getOtherUserInfo(Context context, long userId)
	{
		return LoginManager.getInstance().getOtherUserInfo(context, userId);
	}

	/** 是否已登录（包括游客登录） */
	public static boolean isLoggedIn()
	{
		// A guest counts as logged in even when the manager itself is not logged in.
		return LoginManager.getInstance().isLoggedIn() || isGuestLogin();
	}

	public static boolean isBoundAccount()
	{
		LoginManager loginManager = LoginManager.getInstance();
		// A manager login that still requires registration counts as not bound.
		return loginManager.isLoggedIn() && !loginManager.isRegisterRequired(getAppContext());
	}

	public static boolean isGuestLogin()
	{
		return userInfo != null && userInfo.getIsGuestLogin();
	}

	/** 游客的uap uid，没有用户信息时返回-1 */
	public static long getUid()
	{
		return userInfo == null ? -1L : userInfo.getUapUid();
	}

	// 未登录时返回0
	public static long getUserId()
	{
		Context context = getAppContext();
		// Both ids are gated on config_login, which saveLoginState sets true and logout sets
		// false; while it is false, 0 is returned without asking LoginHelper.
		return isLoginConfigSet(context) ? LoginHelper.getUserId(context) : 0;
	}

	private static boolean isLoginConfigSet(Context context)
	{
		return ConfigHelper.getInstance(getAppContext()).getBoolean("config_login", false);
	}

	// 未登录时返回0
	public static long getUser91Id()
	{
		Context context = getAppContext();
		return isLoginConfigSet(context) ? LoginHelper.getUser91Id(context) : 0;
	}

	// 退出登录
	public static void logout(Activity context, final ILogOutCallBack callBack)
	{
		// The login flag is cleared in config and remote settings, and the broadcast is sent,
		// before the manager logout, so getUserId and getUser91Id return 0 right away.
		ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
		configHelper.putBoolean("config_login", false);
		configHelper.commit();
		SpRemoteUtil.setBoolSetting(getAppContext(), "config_login", false);
		WidgetGlobal.sendHostChangedBroadcast(getAppContext());

		LoginManager loginManager = LoginManager.getInstance();
		if (loginManager.isLoggedIn())
		{
			// LogoutCallBack runs on the main looper, clears the manager's current user, then
			// forwards the result.
			loginManager.logout(context, new Handler(Looper.getMainLooper()), new LogoutCallBack(context, callBack));
		}
		else
		{
			// callBack is invoked directly on this path, so it must be non-null when the manager
			// is not logged in.
			callBack.onLogoutResult(true);
		}
		// With 0 cached, getCurrentUid returns 0 for a user who is neither bound nor a guest, not
		// the previous id.
		cachedUid = 0L;
		SigninModule.resetSignState();

		LoginModule.getInstance(context).logout(context);

		LoginHelper.setPhonePassword(context, null);

		final Context app = context.getApplication();
		// The task reload runs off the calling thread with the application context, so it does not
		// depend on the Activity.
		ThreadUtil.executeCached(new Runnable()
		{
			@Override
			public void run()
			{
				CalendarTaskUtil.reload(app);
			}
		});
	}

	public static String getHeadImgPath()
	{
		// The same file serves as loadAvatar's fallback and as uploadAvatar's source.
		return LoginManager.storageRoot + "/personal_head_img_custom.png";
	}

	public static CurrentUserInfo getCurrentUserInfo()
	{
		LoginManager loginManager = LoginManager.getInstance();
		return loginManager.getCurrentUser();
	}

	public static boolean isTokenValid()
	{
		return LoginManager.getInstance().hasProfile();
	}

	public static void syncUserInfo(Context context)
	{
		LoginManager.getInstance().startRegisterOrBind(context);
	}

	public static void refreshUserInfo(final Activity activity, final Handler handler)
	{
		// updateUserInfo runs off the calling thread; results reach the caller through the handler
		// passed in.
		ThreadUtil.executeCached(new Runnable()
		{
			@Override
			public void run()
			{
				LoginManager.getInstance().updateUserInfo(activity, handler);
			}
		});
	}

	// 上传自定义头像，返回新的头像地址
	public static String uploadAvatar(Activity activity, Handler handler)
	{
		// Decodes the custom head image and uploads it as jpg, then re-reads the user's public
		// info to learn the new URL. Returns null, leaving the stored current user unchanged, when
		// there is no current user or the lookup returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(getHeadImgPath());
		LoginManager loginManager = LoginManager.getInstance();
		String avatarUrl = null;
		loginManager.uploadHeader(activity, handler, bitmap, "jpg");
		CurrentUserInfo currentUserInfo = getCurrentUserInfo();
		if (currentUserInfo != null)
		{
			OtherUserInfo otherUserInfo = getOtherUserInfo(activity, currentUserInfo.userId);
			if (otherUserInfo != null)
			{
				// The new URL is written into the current user, stored back in the manager, then
				// pushed through updateUserInfo.
				currentUserInfo.headImgUrl = avatarUrl = otherUserInfo.headImgUrl;
				loginManager.setCurrentUser(currentUserInfo);
				loginManager.updateUserInfo(activity, handler);
			}
		}
		return avatarUrl;
	}

	// 修改昵称
	public static boolean updateUserInfo(Activity activity, Handler handler, String nickname)
	{
		return LoginManager.getInstance().updateNickname(activity, handler, nickname);
	}

	/** 当前用户的uid：绑定账号、游客或缓存的uid */
	public static long getCurrentUid()
	{
		// Bound: returns cachedUid, reloaded from the manager when it is 0 or less. Guest: returns
		// LoginModule's uid. Otherwise returns cachedUid if it is 0 or more, else 0. Example:
		// before init finishes cachedUid is -1 and the user is neither bound nor a guest, so the
		// result is 0.
		long uid = 0;
		if (isBoundAccount())
		{
			if (cachedUid <= 0)
			{
				cachedUid = LoginManager.getInstance().getLocalUserId(getAppContext());
			}
			uid = cachedUid;
		}
		else if (isGuestLogin())
		{
			uid = LoginModule.getInstance(getAppContext()).getUid();
		}
		else
		{
			if (cachedUid >= 0)
			{
				uid = cachedUid;
			}
		}
		return uid;
	}

	public static long getBoundUid()
	{
		// Unlike getCurrentUid, a bound account yields the manager's User91Id with no caching; a
		// guest yields LoginModule's uid, and anyone else 0.
		return isBoundAccount() ? LoginManager.getInstance().getUser91Id(getAppContext()) : isGuestLogin() ? LoginModule.getInstance(getAppContext()).getUid() : 0;
	}

	public static String getLoginKey()
	{
		// The session id from LoginHelper; getSessionId below returns the manager's user name
		// instead, so the two are not interchangeable. Sync and the scene token use this one.
		return LoginHelper.getSessionId();
	}

	public static String getSessionId()
	{
		return LoginManager.getInstance().getUserName();
	}

	public static String getNickname()
	{
		CurrentUserInfo currentUserInfo = LoginManager.getInstance().getCurrentUser();
		// Empty string when there is no current user.
		return currentUserInfo == null ? "" : currentUserInfo.nickName;
	}

	// silent为true时只尝试自动登录，不拉起登录流程
	public static void login(final Context context, final boolean silent, LoginCallBack callBack)
	{
		// Below API 29 without READ_PHONE_STATE, only the permission dialog is shown and the
		// callback is never called. Otherwise all work runs on a cached background thread.
		if (!ComfunHelp.isApiAtLeast29() && !PermissionProcessor.hasPermissions(context, "android.permission.READ_PHONE_STATE"))
		{
			PermissionProcessor.getInstance().showPhoneStatePermissionDialog(context);
		}
		else
		{
			final LoginHandlerCallBack handlerCallBack = new LoginHandlerCallBack(callBack);
			ThreadUtil.executeCached(new Runnable()
			{
				@Override
				public void run()
				{
					LoginManager loginManager = LoginManager.getInstance();
					if (loginManager.isLoggedIn())
					{
						// Already logged in: manualLogin true is passed as onLoginSuccess's second
						// argument, and checkBind stays true.
						handlerCallBack.setManualLogin(true).onLoginResult(0, 0);
					}
					else
					{
						String deviceId = LoginHelper.getDeviceId(context);
						// A successful silent manager login takes the same checkBind-true path,
						// with manualLogin false.
						if (loginManager.login(context))
						{
							handlerCallBack.onLoginResult(0, 0);
						}
						else if (!silent)
						{
							// Interactive flow: checkBind false makes saveLoginState assign people
							// and reconcile LoginModule. A missing device id is filled before
							// starting, and handlerCallBack serves as both the login and the
							// register callback.
							handlerCallBack.setCheckBind(false);
							if (TextUtils.isEmpty(deviceId))
							{
								LoginHelper.setDeviceId(context, DeviceIdUtil.getUniqueDeviceId(context));
							}
							loginManager.startLogin(context, handlerCallBack, handlerCallBack);
							Reporter.getInstance().reportAction("P108");
						}
						else
						{
							// A silent failure becomes result 1, which reaches the caller as
							// onLoginError(0).
							handlerCallBack.onLoginResult(1, 0);
						}
					}
				}
			});
		}
	}

	public static void login(Context context, LoginCallBack callBack)
	{
		login(context, false, callBack);
	}

	public interface LoginCallBack
	{
		void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean isAutoLogin);

		void onLoginError(int tag);
	}

	/**
	 * manualLogin is forwarded as onLoginSuccess's isAutoLogin flag, checkBind picks the branch in
	 * saveLoginState, and bindPending is set by onRegisterBindRequired.
	 */
	private static class LoginHandlerCallBack implements LoginHandler.LoginCallBack, LoginHandler.RegisterCallBack
	{
		private WeakReference<LoginCallBack> callbackWeakReference;
		private boolean manualLogin;
		private Handler mainHandler;
		private boolean checkBind;
		private boolean bindPending;    // 注册时需要绑定账号

		public LoginHandlerCallBack(LoginCallBack callback)
		{
			callbackWeakReference = new WeakReference<LoginCallBack>(callback);
			// Main-looper handler, so both caller callbacks run on the UI thread whichever thread
			// delivered the result.
			mainHandler = new Handler(Looper.getMainLooper());
			checkBind = true;
		}

		public LoginHandlerCallBack setManualLogin(boolean manualLogin)
		{
			this.manualLogin = manualLogin;
			return this;
		}

		public LoginHandlerCallBack setCheckBind(boolean checkBind)
		{
			this.checkBind = checkBind;
			return this;
		}

		/**
		 * 登录结果
		 *
		 * @param result  0:登录成功，其他:登录失败
		 * @param errCode 错误码
		 */
		@Override
		public void onLoginResult(int result, int errCode)
		{
			if (result != 0)
			{
				notifyError(errCode);
			}
			else
			{
				// 有未发送的绑定请求，试图发送绑定请求
				if (bindPending && LoginSdk.isGuestLogin())
				{
					long uid = LoginManager.getInstance().getLocalUserId(LoginSdk.getAppContext());
					BindAccountRequestParams bindParam = new BindAccountRequestParams();
					bindParam.jsonPostParams.anonymityId = String.valueOf(LoginSdk.getUid());
					BindAccountRequest bindAccountRequest = new BindAccountRequest();
					bindAccountRequest.setUrl(String.format("https://api.weather.example/api/account/idmap/%s", uid));
					bindAccountRequest.requestBackground(bindParam, new BindAccountRequest.BindAccountOnResponseListener()
					{
						@Override
						public void onRequestSuccess(BindAccountResult o)
						{
							notifyLoginDone();
							// Success needs a non-null result and response and code 0; anything
							// else is logged as a failed bind.
							if (o != null && o.response != null && o.response.code == 0)
							{
								Analytics.submitEvent(LoginSdk.getAppContext(), 188913, "绑定成功");
							}
							else
							{
								Analytics.submitEvent(LoginSdk.getAppContext(), 188913, "绑定失败");
							}
						}

						@Override
						public void onRequestFail(BindAccountResult o)
						{
							notifyLoginDone();
							Analytics.submitEvent(LoginSdk.getAppContext(), 188913, "绑定失败");
						}
					});
				}
				else
				{
					notifyLoginDone();
				}
			}
		}

		private void notifyLoginDone()
		{
			// Persisting state and reloading tasks run off the thread that delivered the result.
			ThreadUtil.executeCached(new Runnable()
			{
				@Override
				public void run()
				{
					saveLoginState();
					CalendarTaskUtil.reload(getAppContext());
				}
			});
		}

		private void saveLoginState()
		{
			// Marks the login in config with a timestamp and refreshes cachedUid before
			// getCurrentUid is read below.
			ConfigHelper configHelper = ConfigHelper.getInstance(getAppContext());
			configHelper.putBoolean("config_login", true);
			configHelper.putLong("config_login_last", System.currentTimeMillis());
			configHelper.commit();
			cachedUid = LoginManager.getInstance().getLocalUserId(getAppContext());
			SpRemoteUtil.setBoolSetting(getAppContext(), "config_login", true);

			WidgetGlobal.sendHostChangedBroadcast(getAppContext());

			long userId = LoginSdk.getCurrentUid();
			// The scene token is saved with the login key and current uid; the StringBuilder
			// passed is not read afterwards.
			SceneManager.getInstance().loginAndSaveToken(getAppContext(), String.valueOf(108774), getLoginKey(), String.valueOf(LoginSdk.getCurrentUid()), new StringBuilder());

			// checkBind true (already logged in, or a silent success) only restores guest tasks.
			// false (interactive login) assigns people and tasks to userId and reconciles
			// LoginModule.
			if (checkBind)
			{
				if (!isBoundAccount() && LoginSdk.isGuestLogin())
				{
					TaskModule.getInstance().restoreTask(getAppContext(), userId);
				}
			}
			else // 登录成功
			{
				CalendarContext.getInstance(getAppContext()).getFortuneModule().assignPeopleToUser(userId);
				TaskModule.getInstance().removeTask(getAppContext(), userId);

				// 更新任务状态
				long loginUid = LoginManager.getInstance().getUser91Id(getAppContext());
				long caledarUid = LoginModule.getInstance(getAppContext()).getUid();
				// If the manager's User91Id differs from LoginModule's uid, LoginModule is logged
				// out; for example 0 against 5 logs it out, while equal ids only refresh its
				// state.
				if (loginUid != caledarUid)
				{
					LoginModule.getInstance(getAppContext()).logout(getAppContext());
				}
				else
				{
					LoginModule.getInstance(getAppContext()).refreshLoginState();
				}

				// Only a positive id updates task status. An empty mobile number triggers a
				// refresh of the current user first; the early return keeps notifyCallBack to a
				// single call.
				if (loginUid > 0)
				{
					TaskModule.getInstance().updateTaskStatus(getAppContext(), loginUid);

					CurrentUserInfo currentUserInfo = LoginSdk.getCurrentUserInfo();
					if (TextUtils.isEmpty(currentUserInfo.mobile))
					{
						UserInfoHandler.refreshCurrentUser(getAppContext());
						notifyCallBack();
						return;
					}
				}
			}
			notifyCallBack();
		}

		private void notifyError(final int errCode)
		{
			// If the caller's callback has been collected, the error is dropped.
			if (callbackWeakReference != null)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						LoginCallBack callBack = callbackWeakReference.get();
						if (null != callBack)
						{
							callBack.onLoginError(errCode);
						}
					}
				});
			}
		}

		private void notifyCallBack()
		{
			if (callbackWeakReference != null)
			{
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						LoginCallBack callBack = callbackWeakReference.get();
						LoginManager loginManager = LoginManager.getInstance();
						if (null != callBack)
						{
							// The current user is read on the main thread at delivery time, not
							// when the result arrived.
							callBack.onLoginSuccess(loginManager.getCurrentUser(), manualLogin);
						}
					}
				});
			}
		}

		/**
		 * 不做任何处理
		 */
		@Override
		public void onRegisterSucceeded()
		{

		}

		@Override
		public void onRegisterBindRequired()
		{
			// Set only here and not cleared; onLoginResult acts on it only while the user is still
			// a guest.
			bindPending = true;
		}

		/**
		 * 不做任何处理
		 */
		@Override
		public void onRegisterFailed()
		{

		}
	}

	public static void unbindAccount(final Activity activity, final Handler handler, final int platformId, final UnBindListener listener)
	{
		// The listener is posted to the caller's handler once unbindAccount returns; no outcome is
		// passed to it.
		ThreadUtil.executeCached(new Runnable()
		{
			@Override
			public void run()
			{
				UserInfoHandler.unbindAccount(activity, handler, platformId);
				if (null != listener)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onUnbound();
						}
					});
				}
			}
		});
	}

	private static Context getAppContext()
	{
		if (appContext == null)
		{
			appContext = CalendarApp.instance;
		}
		return appContext;
	}

	public static void syncProgress(Context context, SyncProgressBar.IOnSync onSync)
	{
		// With no network only a toast is shown. With a network but no bound account nothing runs
		// and onSync is not called.
		if (HttpToolKit.isNetworkAvailable(context))
		{
			if (isBoundAccount())
			{
				new PersonalSyncProgress(context, onSync).execute();
			}
		}
		else
		{
			ToastUtil.makeText(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isUserInfoComplete(Context context)
	{
		return LoginManager.getInstance().isLoginSaved(context);
	}

	public interface UnBindListener
	{
		void onUnbound();
	}

	/**
	 * On success it updates cachedUid and calls onLoginSuccess on the delivering thread with
	 * isAutoLogin false. For a guest it then sends a bind request whose result only feeds
	 * analytics, and it saves the scene token in the background. It neither sets config_login nor
	 * reloads tasks.
	 */
	public static class LoginListener implements LoginHandler.LoginCallBack
	{
		private WeakReference<LoginCallBack> callbackWeakReference;

		public LoginListener(LoginCallBack callback)
		{
			callbackWeakReference = new WeakReference<LoginCallBack>(callback);
		}

		/**
		 * @param tag     0:登录成功，其他:登录失败
		 * @param errCode 错误码
		 */
		@Override
		public void onLoginResult(int tag, int errCode)
		{
			// If the callback has been collected nothing happens, including the cachedUid update.
			LoginCallBack callBack = this.callbackWeakReference.get();
			if (callBack != null)
			{
				if (tag == 0)
				{
					CurrentUserInfo currentUserInfo = LoginManager.getInstance().getCurrentUser();
					if (currentUserInfo != null)
					{
						// cachedUid follows the current user's id, or 0 when there is none.
						cachedUid = currentUserInfo.userId;
					}
					else
					{
						cachedUid = 0L;
					}
					callBack.onLoginSuccess(currentUserInfo, false);
					final long uid = currentUserInfo == null ? 0L : currentUserInfo.userId;
					// The bind request is sent only when there is a current user and the app is in
					// guest mode.
					if (currentUserInfo != null && isGuestLogin())
					{
						BindAccountRequestParams bindParam = new BindAccountRequestParams();
						bindParam.jsonPostParams.anonymityId = String.valueOf(LoginSdk.getUid());
						BindAccountRequest bindAccountRequest = new BindAccountRequest();
						bindAccountRequest.setUrl(String.format("https://api.weather.example/api/account/idmap/%s", uid));
						bindAccountRequest.requestBackground(bindParam, new BindAccountRequest.BindAccountOnResponseListener()
						{
							@Override
							public void onRequestSuccess(BindAccountResult o)
							{
								if (o != null && o.response != null && o.response.code == 0)
								{
									Analytics.submitEvent(LoginSdk.getAppContext(), 188913, "绑定成功");
								}
								else
								{
									Analytics.submitEvent(LoginSdk.getAppContext(), 188913, "绑定失败");
								}
							}

							@Override
							public void onRequestFail(BindAccountResult o)
							{
								Analytics.submitEvent(LoginSdk.getAppContext(), 188913, "绑定失败");
							}
						});
					}
					ThreadUtil.executeCached(new Runnable()
					{
						public void run()
						{
							SceneManager.getInstance().loginAndSaveToken(getAppContext(), String.valueOf(108774), getLoginKey(), String.valueOf(LoginSdk.getCurrentUid()), new StringBuilder());
						}
					});
				}
				else
				{
					callBack.onLoginError(errCode);
				}
			}
		}
	}

	// 退出回调
	public interface ILogOutCallBack
	{
		void onLogoutResult(boolean succ);
	}

	// 退出登录callback，清除当前用户信息
	private static class LogoutCallBack implements LoginHandler.LogoutCallBack
	{
		private Context context;
		private ILogOutCallBack callBack;

		public LogoutCallBack(Context context, ILogOutCallBack callBack)
		{
			// Keeps only the application context, so a finished Activity is not held until logout
			// completes.
			this.context = context.getApplicationContext();
			this.callBack = callBack;
		}

		@Override
		public void onLogoutResult(boolean succ)
		{
			// The manager's current user is cleared before the caller hears the result, whether or
			// not the logout succeeded.
			LoginManager.getInstance().setCurrentUser((CurrentUserInfo) null);
			if (callBack != null)
			{
				callBack.onLogoutResult(succ);
			}
		}
	}
}
