/*
 * Asks for runtime permissions for phone state, coarse location, storage and system-settings
 * writes, and starts the third-party SDKs only once enough of them are granted. It is one shared
 * instance: initialize runs initSdks a single time, and only when nothing is missing or both phone
 * state and storage are granted. requestPermissions and requestIfEnabled first check a stored
 * success flag, then work out which permissions are missing. Depending on that result and the
 * device brand, they either complete at once, show the system request through AndPermission, or
 * show a custom dialog that sends the user to the app's settings page. The in-memory fields
 * initialized, enabled and requestState, plus flags stored in SettingsStore, carry state between
 * these calls.
 */
package com.ralrazo.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.analytics.Analytics;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.AppVersionUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理：运行时权限的申请、检查和引导设置，以及相关SDK的延迟初始化
 */
public class PermissionManager {

    // 权限请求状态key
    public static String PERMISSION_STATE_KEY = "PERMISSION_STATE_KEY";
    // 是否在城市界面显示引导
    public static String PERMISSION_SHOW_IN_CITY_ACTIVITY = "PERMISSION_SHOW_IN_CITY_ACTIVITY";
    // 权限请求成功标记
    public static String PERMISSION_REQUEST_SUCCESS = "PERMISSION_REQUEST_SUCCESS";

    /**
     * Set only after initSdks returns. If initialization throws, a later call tries again.
     */
    private boolean initialized = false;
    /**
     * While this is false, requestIfEnabled returns at once and never calls its listener.
     */
    private boolean enabled = false; // 是否启用权限申请
    /**
     * Stays 0 until showRationaleDialog sets it to 1. At 1, containsRequired counts only phone
     * state and storage as required, and it stays that way for the rest of the process.
     */
    private int requestState;

    /**
     * onComplete runs when the system-request flow ends, whether permissions were granted, denied
     * or not needed. The settings-page dialogs call only onConfirm or onCancel and never
     * onComplete, so callers must handle all three.
     */
    public interface PermissionListener {
        void onComplete();
        void onCancel();
        void onConfirm();
    }

    public interface RationaleCallback {
        void onAction();
    }

    // 单例
    private static class InstanceHolder {
        /**
         * The holder class creates the instance the first time getInstance is called. The JVM's
         * class-initialization rules make that creation thread-safe.
         */
        private static PermissionManager instance = new PermissionManager();
    }

    private PermissionManager() {}

    public static PermissionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 设置是否启用权限申请
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 初始化：检查主要权限是否已授予，已授予则初始化所有SDK
     */
    @SuppressLint("MissingPermission")
    public void initialize(Context context) {
        if (this.initialized) {
            return;
        }

        String[] missingPermissions = getMissingPermissions(context);

        // 无缺失权限，或已同时授予读取手机状态和存储权限
        if (missingPermissions.length == 0
                || AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.initSdks(context);
            this.initialized = true;
        }
    }

    /**
     * 初始化所有第三方SDK（权限就绪后调用）
     */
    public void initSdks(Context context) {
        // The CUID is URL-encoded once here and stored in AppConstants.cuid before the other SDK
        // setup calls run.
        AppConstants.cuid = URLEncoder.encode(Analytics.getCUID(context));
        Analytics.init(context);
        AppConstants.init(context);
        AppConstants.setup(context);
        CrabSDK.setChannel(Analytics.getChannel(context));
    }

    /**
     * 申请权限：已成功或无需申请时直接回调，否则发起申请
     *
     * @param context  上下文
     * @param listener 权限流程完成后的回调
     */
    public void requestPermissions(Context context, PermissionListener listener) {
        // Initializing first means the SDKs can start even when the stored flag below ends the
        // request early.
        this.initialize(context);

        // Once this flag is stored as true, later calls complete without checking permissions
        // again, even if one has since been revoked.
        if (SettingsStore.getBooleanPref(PERMISSION_REQUEST_SUCCESS, false)) {
            listener.onComplete();
            return;
        }

        String[] missingPermissions = getMissingPermissions(context);

        // Nothing required is missing, so success is stored and the listener completes without any
        // prompt.
        if (!containsRequired(missingPermissions)) {
            SettingsStore.putBooleanPref(PERMISSION_REQUEST_SUCCESS, true);
            listener.onComplete();
        } else {
            // 小米单独走 rationale 引导逻辑
            if (isXiaomi()) {
                // On Xiaomi devices no system request is made. The dialog sends the user to the
                // settings page, and the listener gets onConfirm or onCancel instead of
                // onComplete.
                showRationaleWithCallback(context, null, listener);
            } else {
                AndPermission.with(context).runtime()
                        .permission(missingPermissions)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // Run initialize again after the grant, since the permissions now
                                // held may now meet its test and let the SDKs start.
                                initialize(context);
                                listener.onComplete();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // A denial still completes the flow, but the success flag is not
                                // stored, so the next call checks and asks again.
                                listener.onComplete();
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * 仅在 enabled 为 true 时执行权限申请
     */
    public void requestIfEnabled(Context context, PermissionListener listener) {
        // Unlike requestPermissions, this method does not call initialize first. When disabled it
        // also returns without any callback.
        if (!enabled) return;
        if (SettingsStore.getBooleanPref(PERMISSION_REQUEST_SUCCESS, false)) {
            listener.onComplete();
            return;
        }

        String[] missingPermissions = getMissingPermissions(context);

        if (!containsRequired(missingPermissions)) {
            SettingsStore.putBooleanPref(PERMISSION_REQUEST_SUCCESS, true);
            listener.onComplete();
        } else {
            // The brand choice is the reverse of requestPermissions: Huawei gets the system
            // request with a rationale, while every other brand, Xiaomi included, gets the
            // settings-page dialog.
            if (isHuawei()) {
                // 华为直接走系统弹窗
                AndPermission.with(context).runtime()
                        .permission(missingPermissions)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                initialize(context);
                                listener.onComplete();
                            }
                        })
                        .rationale(new Rationale<List<String>>() {
                            @Override
                            public void showRationale(Context ctx, List<String> data, RequestExecutor executor) {
                                // 华为自定义权限弹窗提示
                                showRationaleDialog(context, data, executor, listener);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                listener.onComplete();
                            }
                        })
                        .start();
            } else {
                // 其他机型弹出 rationale 对话框
                showRationaleWithCallback(context, null, listener);
            }
        }
    }

    /**
     * 判断缺失权限列表是否包含必须权限
     */
    private boolean containsRequired(String[] missingPermissions) {
        // An empty list never counts as needing a prompt.
        if (missingPermissions.length == 0) return false;
        // After a rationale dialog, location and system-settings permissions alone no longer count
        // as required. For example, missing {WRITE_SETTINGS, ACCESS_COARSE_LOCATION} returns false
        // here, but true while requestState is 0.
        if (this.requestState == 1) {
            for (String perm : missingPermissions) {
                if (perm.equals(Manifest.permission.READ_PHONE_STATE)
                        || perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return true;
                }
            }
            return false;
        }
        // While requestState is 0, the only list that is tolerated is system-settings permission
        // missing by itself. For example, {WRITE_SETTINGS} returns false, but
        // {ACCESS_COARSE_LOCATION} returns true.
        if (missingPermissions.length == 1 && missingPermissions[0].equals(Manifest.permission.WRITE_SETTINGS)) {
            return false;
        }
        return true;
    }

    /**
     * 获取缺失的权限列表
     */
    @SuppressLint("MissingPermission")
    public String[] getMissingPermissions(Context context) {
        // Permissions are added in a fixed order: system settings, phone state, coarse location,
        // then storage. A granted permission is left out.
        ArrayList<String> needed = new ArrayList<>();
        // From API 23, WRITE_SETTINGS is a special permission that can't be granted at runtime, so
        // Settings.System.canWrite is checked instead of the normal permission test.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!AndPermission.hasPermissions(context, Manifest.permission.WRITE_SETTINGS)) {
                needed.add(Manifest.permission.WRITE_SETTINGS);
            }
        } else if (!Settings.System.canWrite(context)) {
            needed.add(Manifest.permission.WRITE_SETTINGS);
        }

        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            needed.add(Manifest.permission.READ_PHONE_STATE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 (API 29), even when the permission is reported granted, a throwing
            // getDeviceId call still counts the permission as missing.
            try {
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                needed.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            needed.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return needed.toArray(new String[0]);
    }

    /**
     * 显示权限提示对话框（rationale）
     */
    public void showRationaleDialog(Context context, List<String> permissions, RequestExecutor executor, PermissionListener listener) {
        // Nothing happens unless the context is an Activity. In that case neither the stored key
        // nor requestState changes, and the executor is left unused.
        if (context instanceof Activity) {
            // The state is written to preferences and also to the in-memory field that
            // containsRequired reads.
            SettingsStore.putIntPref(PERMISSION_STATE_KEY, 1);
            this.requestState = 1;
            CommonAlertDialog builder = new CommonAlertDialog(context).build();
            builder.setTitle("权限提醒")
                    .setMessage(buildRationaleMessage(context))
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // execute lets AndPermission go on to the system request, and cancel
                            // ends it. The listener is told only after that.
                            executor.execute();
                            if (listener != null) listener.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            executor.cancel();
                            if (listener != null) listener.onCancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Both buttons call the optional callback, but in different orders: confirm opens settings,
     * then calls the callback, then onConfirm, while cancel calls onCancel before the callback.
     * Both callers shown here pass a null callback.
     */
    private void showRationaleWithCallback(Context context, RationaleCallback callback, PermissionListener listener) {
        CommonAlertDialog builder = new CommonAlertDialog(context).build();
        builder.setTitle("权限提醒")
                .setMessage(buildRationaleMessage(context))
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The view's context is used to start the settings screen. openAppSettings
                        // adds FLAG_ACTIVITY_NEW_TASK, so a non-Activity context also works there.
                        openAppSettings(view.getContext());
                        if (callback != null) callback.onAction();
                        if (listener != null) listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCancel();
                        if (callback != null) callback.onAction();
                    }
                });
        builder.show();
    }

    /**
     * 跳转到应用设置页
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO is API 8, so together the two branches cover every
        // version. Newer systems use the app-details action with a package URI, while older ones
        // use the legacy settings component and pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * 引导读取手机权限
     */
    public void showPhoneStatePrompt(Context context) {
        CommonAlertDialog builder = new CommonAlertDialog(context).build();
        builder.setTitle("权限提醒")
                .setMessage(getAppName(context) + "需要读取您的手机状态和身份，并确保遵照用户隐私协议，充分保障安全。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm hands the single permission to requestPermissionsInSettings, and
                        // cancel does nothing.
                        requestPermissionsInSettings(new String[]{Manifest.permission.READ_PHONE_STATE}, view.getContext());
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        builder.show();
    }

    /**
     * 引导读写磁盘权限
     */
    public void showStoragePrompt(Context context) {
        CommonAlertDialog builder = new CommonAlertDialog(context).build();
        builder.setTitle("权限提醒")
                .setMessage(getAppName(context) + "需要读写磁盘权限。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as the phone-state prompt, but for storage permission.
                        requestPermissionsInSettings(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, view.getContext());
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        builder.show();
    }

    /**
     * 华为先尝试直接申请，若被立即拒绝则跳转设置页；其他情况直接跳转设置页
     */
    private void requestPermissionsInSettings(String[] permissions, final Context context) {
        // Any non-Huawei device goes straight to the settings page. So does a Huawei device once a
        // fast denial has been recorded.
        if (!isHuawei() || SettingsStore.getBooleanPref("PERMISSION_REQUEST_IN_SETTING", false)) {
            openAppSettings(context);
        } else {
            // The timing below separates an instant denial from one the user made. A denial that
            // arrives less than 800 ms after the start, for example at 300 ms, stores the flag and
            // opens settings, and later calls then skip the system request. A denial at 2000 ms
            // does nothing.
            final long startTime = System.currentTimeMillis();
            AndPermission.with(context).runtime()
                    .permission(permissions)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (System.currentTimeMillis() - startTime < 800) {
                                SettingsStore.putBooleanPref("PERMISSION_REQUEST_IN_SETTING", true);
                                // getInstance() returns this same singleton, since the constructor
                                // is private.
                                getInstance().openAppSettings(context);
                            }
                        }
                    })
                    .start();
        }
    }

    private boolean isXiaomi() {
        // The brand is lowercased before the match, so the comparison ignores case. Only the exact
        // brand "xiaomi" matches.
        String brand = AppVersionUtil.getBrand().toLowerCase();
        return !TextUtils.isEmpty(brand) && brand.equals("xiaomi");
    }

    private boolean isHuawei() {
        String brand = AppVersionUtil.getBrand().toLowerCase();
        return !TextUtils.isEmpty(brand) && brand.equals("huawei");
    }

    /**
     * The message has one clause for each missing permission among phone state, location and
     * storage, and system-settings permission is never mentioned. For example, with only location
     * missing, the text is the app name, then "需要", then the location clause and its purpose, then
     * the closing privacy sentence.
     */
    private String buildRationaleMessage(Context context) {
        String msg = getAppName(context) + "需要";
        String extra = "";

        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            msg += "读取您的手机状态和身份，";
        }
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            msg += "使用地理位置权限，";
            extra += "实现准确的位置定位、短时降雨、雾霾等天气信息的查询，";
        }
        if (!AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            msg += "需要读写磁盘，";
            extra += "启用资讯栏目，存储你关注的天气信息和缓存天气数据等，";
        }

        extra += "并确保遵照用户隐私协议，充分保障安全。";
        return msg + extra;
    }

    public String getAppName(Context context) {
        // This fallback name stays if the label lookup throws for any reason, including a failed
        // cast from CharSequence to String.
        String name = "黄历天气";
        try {
            name = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            // ignore
        }
        return name;
    }
}
