/*
 * Turns a wallpaper scheme Uri into an action and dispatches it. handleSchemeUri parses the
 * authority, then applyAction picks a wallpaper handler and a video-list handler. It tries the
 * wallpaper handler first and the list handler only if the first returns false. Results are 0 for
 * handled, -1 for a failed parse or an empty act, and -2 for an unknown scheme or an unhandled
 * action. The other static methods record the video in WallpaperSettings and open the system live
 * wallpaper picker, falling back to the chooser and then a toast.
 */
package com.video.dalneno.videopaper.plugin.helper;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.corelib.analytics.AnalyticsEvents;
import com.dalneno.corelib.context.AppContext;
import com.dalneno.corelib.context.WallpaperSettings;
import com.dalneno.corelib.context.WidgetSkinManager;
import com.dalneno.corelib.engine.WallpaperEngineUtil;
import com.dalneno.corelib.intent.IntentParser;
import com.dalneno.corelib.intent.VideoListHandler;
import com.dalneno.corelib.intent.WallpaperActionHandler;
import com.dalneno.corelib.util.PackageUtil;
import com.dalneno.corelib.util.RomUtil;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.dalneno.lock.LockHelper;
import com.dalneno.videopaper.sdk.R;

import java.util.List;

public class WallpaperHelper extends IntentParser {

	/**
	 * Only the two schemes from string resources are accepted; a Uri with any other scheme returns
	 * -2 without being parsed.
	 */
	public static final int handleSchemeUri(Context context, Uri uri) {
		int result = -2;
		String scheme = uri.getScheme();

		String action_scheme = context.getString(R.string.action_scheme);
		String action_scheme_lock = context.getString(R.string.action_scheme_lock);
		if (action_scheme.equals(scheme) || action_scheme_lock.equals(scheme)) {
			String authority = uri.getEncodedAuthority();
			// The encoded authority is both parsed into params and passed on as the action string.
			IntentParams params = parse(authority);
			if (params == null) {
				result = -1;
			} else {
				result = applyAction(context, params, authority);
			}
		}
		return result;
	}

	/**
	 * Uses the first host package that PackageUtil reports as installed for the 3038 check, in
	 * primary, secondary, tertiary order. setHostPackage is called only for the secondary and
	 * tertiary hosts. If none qualifies, this app applies the wallpaper itself.
	 */
	private static WallpaperActionHandler createAction(Context context, IntentParams params,
			String action) {
		WallpaperActionHandler wallpaperAction = null;
		if (PackageUtil.isAppInstalled(context, WidgetSkinManager.PRIMARY_HOST_PACKAGE, 3038)) {
			wallpaperAction = new HostWallpaperAction(context, params, action);
		} else if (PackageUtil.isAppInstalled(context, WidgetSkinManager.SECONDARY_HOST_PACKAGE, 3038)) {
			wallpaperAction = new HostWallpaperAction(context, params, action);
			((HostWallpaperAction) wallpaperAction).setHostPackage(WidgetSkinManager.SECONDARY_HOST_PACKAGE);
		} else if (PackageUtil.isAppInstalled(context, WidgetSkinManager.TERTIARY_HOST_PACKAGE, 3038)) {
			wallpaperAction = new HostWallpaperAction(context, params, action);
			((HostWallpaperAction) wallpaperAction).setHostPackage(WidgetSkinManager.TERTIARY_HOST_PACKAGE);
		} else {
			wallpaperAction = new VideoPaperApplyAction(context, params, action);
		}
		return wallpaperAction;
	}

	private static final int applyAction(Context context, IntentParams params, String action) {
		int result = -1;
		// An empty act returns -1 without touching any settings.
		if (!TextUtils.isEmpty(params.act)) {
			//检测当前是否是完备的主题引擎，如果容器中有完备的容器，则执行容器壁纸指令
			String effcPkg = WallpaperEngineUtil.getEffectPackage(context);
			// fromType is stored before any handler runs.
			WallpaperSettings.getInstance(context).setFromType(params.fromType);
			WallpaperActionHandler wallpaperAction = null;
			// The package currently holding the effect decides the handler. The primary host is
			// used only if it also passes the 3038 install check, while the secondary or tertiary
			// host is used directly. Otherwise this app is the handler when it is the primary host
			// or the effect package itself. Any other effect package, or none at all, falls back
			// to createAction.
			if (!TextUtils.isEmpty(effcPkg)) {
				if (effcPkg.equals(WidgetSkinManager.PRIMARY_HOST_PACKAGE)  && PackageUtil.isAppInstalled(context, WidgetSkinManager.PRIMARY_HOST_PACKAGE, 3038)) {
					wallpaperAction = new HostWallpaperAction(context, params, action);
				} else if (effcPkg.equals(WidgetSkinManager.SECONDARY_HOST_PACKAGE)) {
					wallpaperAction = new HostWallpaperAction(context, params, action);
					((HostWallpaperAction) wallpaperAction).setHostPackage(WidgetSkinManager.SECONDARY_HOST_PACKAGE);
				} else if (effcPkg.equals(WidgetSkinManager.TERTIARY_HOST_PACKAGE)) {
					wallpaperAction = new HostWallpaperAction(context, params, action);
					((HostWallpaperAction) wallpaperAction).setHostPackage(WidgetSkinManager.TERTIARY_HOST_PACKAGE);
				} else {
					if (WidgetSkinManager.PRIMARY_HOST_PACKAGE.equals(context.getPackageName())) {
						wallpaperAction = new HostWallpaperAction(context, params, action);
					} else {
						if (effcPkg.equals(context.getPackageName())) {
							wallpaperAction = new VideoPaperApplyAction(context, params, action);
						} else {
							wallpaperAction = createAction(context, params, action);
						}
					}
				}
			} else {
				wallpaperAction = createAction(context, params, action);
			}

			VideoListHandler listAction = null;
			// The list handler is chosen separately; here the secondary and tertiary checks call
			// isAppInstalled without the 3038 argument.
			if (WidgetSkinManager.PRIMARY_HOST_PACKAGE.equals(context.getPackageName())) {
				listAction = new HostVideoListAction(context, params, action);
			} else {
				if (PackageUtil.isAppInstalled(context, WidgetSkinManager.PRIMARY_HOST_PACKAGE, 3038)) {
					listAction = new HostVideoListAction(context, params, action);
				} else if (PackageUtil.isAppInstalled(context, WidgetSkinManager.SECONDARY_HOST_PACKAGE)) {
					listAction = new HostVideoListAction(context, params, action);
					((HostVideoListAction) listAction).setHostPackage(WidgetSkinManager.SECONDARY_HOST_PACKAGE);
				} else if (PackageUtil.isAppInstalled(context, WidgetSkinManager.TERTIARY_HOST_PACKAGE)) {
					listAction = new HostVideoListAction(context, params, action);
					((HostVideoListAction) listAction).setHostPackage(WidgetSkinManager.TERTIARY_HOST_PACKAGE);
				} else {
					listAction = new VideoListAction(context, params, action);
				}
			}

			boolean handled = false;
			// The list handler runs only when the wallpaper handler returns false, so one act is
			// handled by at most one of them.
			handled = wallpaperAction.handleAction();
			if (!handled) {
				handled = listAction.handleAction();
			}

			// The warning is shown after dispatch and does not change the result.
			if (RomUtil.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
				SystemUtil.showToast(context, R.string.toast_rom_version_too_low);
			}
			result = onActionResult(context, params, handled);
		}
		return result;
	}

	/**
	 * Returns 0 when handled and -2 otherwise; a handled "action.apply.lock" also calls
	 * LockHelper.onLockApplied first.
	 */
	private static final int onActionResult(Context context,IntentParams params, boolean handled) {
		if (handled) {
			if ("action.apply.lock".equals(params.act)) {
				LockHelper.onLockApplied(context);
			}
		}
		return handled ? 0 : -2;
	}

	/**
	 * Does nothing below Jelly Bean. Otherwise it logs event 10000005 and clears the pending path.
	 * It then records the uri as the current and applied path, stores the video id, and hands the
	 * uri to LiveWallpaperApplier.
	 */
	public  static void setWallpaperSettings(Context context, String uri, String videoId){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			AnalyticsEvents.onEvent(context, 10000005, "unit");
			WallpaperSettings.getInstance(context).setPendingVideoPath("");
		    WallpaperSettings.getInstance(context).setVideoPath(uri);

		    WallpaperSettings.getInstance(context).setAppliedVideoPath(uri);
		    WallpaperSettings.getInstance(context).setVideoId(videoId);

			LiveWallpaperApplier.apply(context,uri);
		}
	}

	/**
	 * The component pairs this application's package with the service class name from
	 * WallpaperEngineUtil.
	 */
	public static boolean startLiveWallpaper(Context context) {
		Context mContext = AppContext.getApplicationContext();
		String packageName = mContext.getPackageName();
		String className = WallpaperEngineUtil.getWallpaperServiceClassName(context);

		return startLiveWallpaperComponent(context, packageName, className);
	}

	/**
	 * 启动动态壁纸设置界面
	 * @param context 上下文
	 * @param packageName 主题包包名
	 * @param className 启动类路径
	 */
    public static boolean startLiveWallpaperComponent(Context context, String packageName, String className) {
        boolean state = false;
        try {
        	// Tries three steps in order, each only if the step before started nothing: the direct
        	// component picker on Jelly Bean and later, the generic chooser, then a toast.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        		intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",  new ComponentName(packageName, className));
        		// Resolving first avoids an ActivityNotFoundException; when nothing handles the
        		// intent, state stays false and the chooser is tried next.
        		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		        if (activities != null && activities.size() > 0) {
		            context.startActivity(intent);
		            state = true;
		        }
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		if(!state){
			try {
				state = startLiveWallpaperChooser(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(!state){
			// Reached only when neither intent started; the toast uses AppContext's context rather
			// than the caller's.
			AppContext.post(new Runnable() {
				@Override
				public void run() {
					String tip = "手机不支持动态壁纸";
					ToastUtil.makeText(AppContext.getContext(), tip, Toast.LENGTH_SHORT).show();
				}
			});
		}
        return state;
    }

	/**
	 * 启动动态壁纸列表设置界面
	 * @param context 上下文
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static boolean startLiveWallpaperChooser(Context context) {
		// Returns false without starting anything when no activity resolves the chooser action;
		// the caller catches any exception from this method.
		boolean state = false;
		Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		if (activities != null && activities.size() > 0) {
			context.startActivity(intent);
			state = true;
		}
		return state;
	}

	/**
	 * Unlike startLiveWallpaperComponent, this records the url and resId first. It has no version
	 * check and no resolve check, and it relies on startActivity throwing to reach the fallback.
	 */
	public static void applyLiveWallpaper(final Context context, String url, String resId) {
		WallpaperSettings.getInstance(context).setVideoPath(url);
		WallpaperSettings.getInstance(context).setResId(resId);

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(AppContext.getApplicationContext().getPackageName(), WallpaperEngineUtil.getWallpaperServiceClassName(context)));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The retry reuses the same intent, so the component extra stays attached
				// alongside the chooser action.
				intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				context.startActivity(intent);
			} catch (Exception e1) {
				// The unsupported-device toast is posted only when both starts throw.
				AppContext.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeText(AppContext.getContext(), R.string.phone_not_support_live_wallpaper, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
