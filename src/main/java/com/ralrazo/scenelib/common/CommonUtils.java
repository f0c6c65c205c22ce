/*
 * Builds small Android views and drawables and adds a launcher shortcut that opens the scene
 * camera. tintDrawable feeds createPressedStateDrawable, which makes a pressed-state selector from
 * a bitmap drawable. addShortcut first calls checkShortcutExists. That method resolves the home
 * launcher, collects the authorities of content providers guarded by a launcher settings
 * permission, and searches each one's favorites table for a row with the shortcut title and this
 * package.
 */
package com.ralrazo.scenelib.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.nd.calendar.common.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	/**
	 * The drawable must be a BitmapDrawable or the cast throws ClassCastException. The copy is
	 * sized from the intrinsic width and height and drawn through the paint, so the paint's alpha
	 * shapes the result.
	 */
	public static Drawable tintDrawable(Drawable drawable, Paint paint) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		Bitmap newBitmap = Bitmap.createBitmap(((BitmapDrawable) drawable).getIntrinsicWidth(), ((BitmapDrawable) drawable).getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return new BitmapDrawable(newBitmap);
	}

	public static StateListDrawable createPressedStateDrawable(Context context, Drawable sourceDrawable) {
		StateListDrawable selector = new StateListDrawable();
		Paint paint = new Paint();
		// This is an ARGB value with alpha 0x50, so the pressed copy is drawn about 31% opaque (80
		// of 255).
		int color = 0x50555555;
		paint.setColor(color);
		Drawable pressedShadow = tintDrawable(sourceDrawable, paint);
		// State sets are matched in the order they are added, so the pressed-and-enabled entry
		// must come before the plain enabled one or it would never be chosen. The empty set
		// catches every remaining state.
		selector.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedShadow);
		selector.addState(new int[] { android.R.attr.state_enabled }, sourceDrawable);
		selector.addState(new int[] {}, sourceDrawable);
		return selector;
	}

	/**
	 * A small progress spinner with right padding is followed by a loading label, and the pair is
	 * centred inside an outer layout padded by 20 on each side.
	 */
	public static View createLoadingView(Context context) {
		LinearLayout.LayoutParams mWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.scene_progress_rotate));
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mWrapParams);

		TextView tvLoading = new TextView(context);
		tvLoading.setText("正在加载...");
		tvLoading.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(tvLoading, matchParams);

		layout.setGravity(Gravity.CENTER);

		LinearLayout parent = new LinearLayout(context);
		parent.addView(layout, mWrapParams);
		parent.setPadding(20, 20, 20, 20);
		parent.setGravity(Gravity.CENTER);
		return parent;
	}
	
	public static View createEmptyFooter(Context context, String msg) {
		return createEmptyFooterView(context, msg, true);
	}
	
	public static View createEmptyFooterView(Context context, String msg, boolean bLabelBack) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.scene_footer_no_data, null);
		TextView tvHint = (TextView) layout.findViewById(R.id.tvHint);
		tvHint.setText(msg);
		return layout;
	}
	
	/**
	 * If checkShortcutExists reports 1, the method shows an "exists" toast and returns. Otherwise
	 * it broadcasts the install request with duplicates disabled. KEY_HAS_SHORTCUT is written
	 * right after sending, without waiting for the launcher.
	 */
	public static void addShortcut(Context context) {
		if (1 == checkShortcutExists(context, context.getString(R.string.scene_shortcut))) {
			ToastUtil.makeText(context, R.string.scene_shortcut_exist, Toast.LENGTH_LONG).show();
			return;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.scene_shortcut));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon_camera);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The launcher's welcome screen opens the camera for the "show_" extra.
		Intent shortcutIntent = new Intent().setClassName(context, "com.ralrazo.UI.UIWelcome");
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);
		shortcutIntent.putExtra("show_", "show_scene_camera");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		context.sendBroadcast(shortcut);
		ScenePrefs.getInstance(context).putBoolean(context, "KEY_HAS_SHORTCUT", true);
		String curModel = TelephoneUtil.getModel();
		// Only a device model that matches an entry of shortcutBlockedModels, ignoring case, gets
		// the "created" toast.
		if (null != curModel && !"".equalsIgnoreCase(curModel)) {
			for (int i = 0; i < shortcutBlockedModels.length; i++) {
				String blockedModel = shortcutBlockedModels[i];
				if (curModel.equalsIgnoreCase(blockedModel)) {
					ToastUtil.makeText(context, R.string.scene_shortcut_created, Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}
	
	public static String launcherReadPermission = "com.android.launcher.permission.READ_SETTINGS";
	public static  String[] shortcutBlockedModels = { "Nexus 5", "Lenovo S960","HTC 802t","M351","M045"};
	/**
	 * 获取当前系统的默认 图标切换器
	 */
	public static String getDefaultLauncherPackage(Context context) {
		// Resolves the activity for the HOME intent. A package named "android" comes back as the
		// marker "thirdLauncher", which checkShortcutExists treats the same as no launcher.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo == null || resolveInfo.activityInfo == null) {
			return null;
		}

		String packageName = resolveInfo.activityInfo.packageName;
		if (packageName.equals("android")) {
			return "thirdLauncher";
		}
		return packageName;
	}

	/**
	 * Scans every installed package with its providers and collects the authority of each provider
	 * whose read or write permission equals the given string. It returns null for an empty
	 * permission, a failed package query or no match, so callers never receive an empty list.
	 */
	private static List<String> getProviderAuthorities(Context context, String permission) {
		if (TextUtils.isEmpty(permission)) {
			return null;
		}

		List<PackageInfo> applications = null;
		try {
			applications = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
			if (applications == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

		List<String> authorities = new ArrayList<String>();
		for (PackageInfo info : applications) {
			ProviderInfo[] providers = info.providers;
			if (providers != null) {
				for (ProviderInfo provider : providers) {
					if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
						authorities.add(provider.authority);
					}
				}
			}
		}

		return authorities.size() == 0 ? null : authorities;
	}

/**
 * Despite the name, the result is 1 when any matching authority's favorites table has a row with
 * this title and with this app's package as iconPackage, and 0 otherwise. The provider argument is
 * a permission string.
 */
public static int countShortcutsInProvider(Context context, String title, String provider) {
        
        final ContentResolver cr = context.getContentResolver();
        final List<String> authorities = getProviderAuthorities(context, provider);
        if(authorities == null) {
            return 0;
        }
        
        int result = 0;
        for(int i = 0; i < authorities.size(); i++) {
            final String authority = authorities.get(i);

            final Uri contentUri = Uri.parse("content://" + authority + "/" + "favorites" + "?" + "notify=true");
            Cursor c = null;
            try {
                c = cr.query(contentUri, new String[] { "title", "iconResource", "iconPackage" }, 
                	"title=? AND iconPackage=?", new String[] { title, context.getPackageName() }, null);
                if(c == null) {
                    continue;
                }
                
                if(c != null && c.getCount() > 0) {
                    result = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(c != null) {
                    c.close();
                    c = null;
                }
            }
        }

        return result;
    }

    /**
     * Returns 0 when the launcher is unknown. Otherwise it first tries providers guarded by the
     * standard launcher permission, then those guarded by the launcher's own permission, for
     * example "com.example.launcher.permission.READ_SETTINGS".
     */
    public static int checkShortcutExists(Context context, String title) {
        final String defaultLauncher = getDefaultLauncherPackage(context);
        if(defaultLauncher == null || defaultLauncher.equalsIgnoreCase("thirdLauncher") || defaultLauncher.equals("")) {
            return 0;
        }

        int result = countShortcutsInProvider(context, title, launcherReadPermission);
        if(result == 0) {
            // check launcher provider
            result = countShortcutsInProvider(context, title, (defaultLauncher + ".permission.READ_SETTINGS"));
        }

        return result;
    }
}
