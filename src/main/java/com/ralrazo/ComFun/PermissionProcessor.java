/*
 * Works out which runtime permissions the app still lacks, asks for them through
 * PermissionHandlerHelper requests or an explanatory CommonAlertDialog, and initializes device
 * identifiers, analytics and push through initSdk. One shared instance from getInstance holds
 * permissionsGranted, requestMode and autoConfirm in memory. Progress that must survive restarts
 * lives in SettingsStore flags such as requestSuccessKey. Both request methods build the missing
 * list with getMissingPermissions and filter it through shouldRequest. They then report onGranted
 * at once, start a request, or fall back to the dialog. Dialog text comes from
 * buildPermissionMessage and is styled by styleMessage, which depends on the '\0' and '：' markers
 * the builder inserts.
 */
package com.ralrazo.ComFun;

import android.Manifest;
import com.ralrazo.core.SettingsStore;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.utils.PushUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.UrlCoder;
import com.nd.rj.common.util.ComfunHelp;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class PermissionProcessor
{
    public static String showInCityKey = "PERMISSION_SHOW_IN_CITY_ACTIVITY";
    /**
     * Set to 1 by showRationaleDialog just before the rationale dialog is shown.
     */
    public static String stateKey = "PERMISSION_STATE_KEY";
    /**
     * Persisted as true when shouldRequest finds nothing worth asking. Once true, both request
     * methods go straight to onGranted, and initIfPermitted calls initSdk even if required
     * permissions are still missing.
     */
    public static String requestSuccessKey = "PERMISSION_REQUEST_SUCCESS";
    /**
     * Written as true on every requestPermissions call, before any check is made.
     */
    public static String requestFirstKey = "PERMISSION_REQUEST_FIRST";
    /**
     * Description shown under the storage heading. It ends in two newlines, like every other
     * entry, which buildPermissionMessage and styleMessage rely on.
     */
    public static String cacheInfoDescription = "缓存天气信息，存储语音播报、语音闹钟语音数字。\n\n";
    /**
     * When true, showPermissionDialog runs its confirm handler without showing the dialog.
     * requestPermissions resets it to false after every request path, so it applies to one dialog
     * at most.
     */
    public boolean autoConfirm = false;
    /**
     * Read only by shouldRequest. With value 1, only a missing phone-state or storage permission
     * triggers a request; any other value asks for whatever is missing.
     */
    private int requestMode = 0;
    /**
     * Becomes true once initIfPermitted has run initSdk with the required permissions held. It
     * lives only in memory, for the life of the singleton.
     */
    private boolean permissionsGranted = false;

    /**
     * The instance is created when InstanceHolder is first loaded by getInstance. JVM class
     * initialization makes that creation happen once and be thread-safe.
     */
    private PermissionProcessor() {}

    public static class InstanceHolder
    {
        private static PermissionProcessor instance = new PermissionProcessor();
    }

    public static PermissionProcessor getInstance()
    {
        return InstanceHolder.instance;
    }

    /*判断权限是否开启*/
    public static boolean hasPermissions(Activity activity, String... permissions)
    {
        return PermissionHandlerHelper.hasPermission(activity, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions)
    {
        return PermissionHandlerHelper.hasPermission(context, permissions);
    }

    /**
     * 初始化SDK
     */
    @SuppressLint("MissingPermission")
    public void initIfPermitted(final Context context)
    {
        // Required here means phone state (only below API 29) plus storage; location is not
        // required. Example: on API 30 with storage granted but location denied, the missing list
        // is [ACCESS_FINE_LOCATION] and the required list [WRITE_EXTERNAL_STORAGE] is held, so
        // initSdk runs and the flag is set.
        if(!permissionsGranted)
        {
            String[] permissionRequest = getMissingPermissions(context);
            List<String> permissions = new ArrayList<String>();
            if (!ComfunHelp.isApiAtLeast29())
            {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionRequest.length == 0 || hasPermissions(context, permissions.toArray(new String[permissions.size()])))
            {
                initSdk(context);
                permissionsGranted = true;
            }
        }

        // If an earlier run recorded success but the required permissions are not held now,
        // initSdk runs on every call, because permissionsGranted stays false.
        if(!permissionsGranted && SettingsStore.getBooleanPref(requestSuccessKey, false))
        {
            initSdk(context);
        }
    }

    public void initSdk(final Context context)
    {
        // The MAC address must be loaded before it may be copied into deviceSalt below, and
        // Analytics is initialized before its CUID is read.
        SystemVal.loadMacAddress(context);
        SystemVal.loadSubscriberId(context);

        Analytics.init(context);
        // 分发包直接使用macAddress，否则使用编码后的CUID
        if (AppConfig.isPackageBranchVer(context))
        {
            SystemVal.deviceSalt = SystemVal.macAddress;
        }
        else
        {
            SystemVal.deviceSalt = UrlCoder.encode(Analytics.getCUID(context));
        }

        SystemVal.loadImsi(context);

        PushUtil.initPush((Application)context.getApplicationContext());
    }


    /**
     * 展示权限申请弹窗
     */
    public void requestPermissions(final Context context, final OnPermissionCallBack callBack)
    {
        // initIfPermitted may already initialize the SDK before any UI, so initSdk can run more
        // than once within a single call.
        initIfPermitted(context);
        SettingsStore.putBooleanPref(requestFirstKey, true);
        final boolean isHasGrantedPermission = SettingsStore.getBooleanPref(requestSuccessKey, false);
        // A stored success skips all checks and UI.
        if (isHasGrantedPermission)
        {
            initSdk(context);
            callBack.onGranted();
        }
        else
        {
            String[] permissionRequest = getMissingPermissions(context);
            // Nothing worth asking covers an empty list, or requestMode 1 with only location
            // missing. The success is stored so later calls take the fast path above.
            if(!shouldRequest(permissionRequest))
            {
                SettingsStore.putBooleanPref(requestSuccessKey, true);
                initSdk(context);
                callBack.onGranted();
            }
            else
            {
                PermissionRequest request = PermissionHandlerHelper.createRequest(context, permissionRequest);
                // When no request object is available, the SDK is initialized anyway and the
                // explanation dialog is shown. Its confirm button calls
                // PermissionHandlerHelper.initialize, the same call openAppSettings makes.
                if(request == null)
                {
                    initSdk(context);
                    showPermissionDialog(context, null, callBack);
                }
                else
                {
                    request.onGranted(new Action<List<String>>()
                    {
                        @Override
                        public void onAction(List<String> data) {
                            // initIfPermitted is run again so permissionsGranted can turn true now
                            // that the permissions are granted.
                            initIfPermitted(context);
                            initSdk(context);
                            callBack.onGranted();
                        }
                    }).onDenied(new Action<List<String>>()
                    {
                        @Override
                        public void onAction(List<String> data) {
                            // A denial also initializes the SDK and reports onGranted, so the
                            // caller continues the same way in both cases.
                            initSdk(context);
                            callBack.onGranted();
                        }
                    }).start();
                }
                // Runs after showPermissionDialog has already read autoConfirm synchronously, so
                // the flag is consumed by at most one dialog.
                autoConfirm = false;
            }
        }
    }

    public void requestNormalPermissions(final Context context, final OnPermissionCallBack callBack)
    {
        // The first call only stores the flag and returns without calling any callback. Checks and
        // requests start from the second call on.
        if (!SettingsStore.getBooleanPref("isNeedShowNormalPermission", false))
        {
            SettingsStore.putBooleanPref("isNeedShowNormalPermission", true);
        }
        else
        {
            final boolean isHasGrantedPermission = SettingsStore.getBooleanPref(requestSuccessKey, false);
            if (isHasGrantedPermission)
            {
                callBack.onGranted();
            }
            else
            {
                String[] permissionRequest = getMissingPermissions(context);
                if(!shouldRequest(permissionRequest))
                {
                    SettingsStore.putBooleanPref(requestSuccessKey, true);
                    callBack.onGranted();
                }
                else
                {
                    // Unlike requestPermissions, this uses requestPermissions and attaches a
                    // rationale handler, and it never calls initSdk itself.
                    PermissionRequest request = PermissionHandlerHelper.requestPermissions(context, permissionRequest);
                    if(request == null)
                    {
                        showPermissionDialog(context, null, callBack);
                    }
                    else
                    {
                        // Used to measure how long after start() a denial arrives.
                        final long startTime = System.currentTimeMillis();
                        request.onGranted(new Action<List<String>>()
                        {
                            @Override
                            public void onAction(List<String> data) {
                                initIfPermitted(context);
                                callBack.onGranted();
                            }
                        }).rationale(new Rationale<List<String>>()
                        {
                            @Override
                            public void showRationale(Context rationaleContext, List<String> data, RequestExecutor executor) {
                                // Uses the outer context, not the one passed in. Outside an
                                // Activity the dialog is not shown, and neither execute nor cancel
                                // is called.
                                showRationaleDialog(context, data, executor, callBack);
                            }
                        }).onDenied(new Action<List<String>>()
                        {
                            @Override
                            public void onAction(List<String> data) {
                                // A denial still reports onGranted. If it arrives less than 800 ms
                                // after start, PERMISSION_REQUEST_IN_SETTING is persisted.
                                callBack.onGranted();
                                if(System.currentTimeMillis() - startTime < 800)
                                    SettingsStore.putBooleanPref("PERMISSION_REQUEST_IN_SETTING", true);
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Returns false for an empty list and true for any non-empty list unless requestMode is 1.
     * Example: with requestMode 1, [ACCESS_FINE_LOCATION] gives false, while
     * [ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE] gives true.
     */
    private boolean shouldRequest(String[] data)
    {
        if(data.length == 0)
            return false;

        if(requestMode != 1)
            return true;

        for(String permission : data)
        {
            if(permission.equals(Manifest.permission.READ_PHONE_STATE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return true;
        }

        return false;
    }

    /*获取拒绝的权限*/
    @SuppressLint("MissingPermission")
    public String[] getMissingPermissions(Context context)
    {
        // Entries are added in the order phone state, fine location, storage.
        ArrayList<String> list = new ArrayList<String>();
        if (!ComfunHelp.isApiAtLeast29() && !hasPermissions(context, Manifest.permission.READ_PHONE_STATE))
        {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        else
        {
            // Reached on API 29 and above, or when phone state is already granted. The getDeviceId
            // probe catches any Exception, including a security or null failure. Only below API 29
            // does that failure add phone state, so from API 29 phone state is never listed.
            try
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.getDeviceId();
            }
            catch (Exception e)
            {
                //读取设备号失败时重新申请读取手机状态权限
                if (!ComfunHelp.isApiAtLeast29())
                    list.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        // Fine location is checked here, while the dialog text checks coarse location.
        if (!hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // An empty array means nothing is missing; callers test its length.
        return list.toArray(new String[0]);
    }

    public void showRationaleDialog(Context context, List<String> data, final RequestExecutor executor, final OnPermissionCallBack callBack)
    {
        if(context instanceof Activity == false)
            return;

        // Stored before the dialog is built, so it is set even if showing fails.
        SettingsStore.putIntPref(stateKey, 1);
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        dialog
                .setTitle("权限提醒")
                .setMessage(buildAllPermissionsMessage(context))
                .alignMessageStart()
                .setPositiveButton(buildOpenButtonText(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // execute resumes the pending system request and cancel abandons it; the
                        // optional callback is notified afterwards.
                        executor.execute();
                        if(callBack != null)
                            callBack.onConfirm();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        executor.cancel();
                        if(callBack != null)
                            callBack.onCancel();
                    }
                });
        dialog.show();
    }

    /**
     * The confirm listener is kept in a variable so the autoConfirm path can call it directly,
     * passing the dialog's positive button as its view. Confirm calls initialize, then onHide,
     * then onConfirm; cancel calls onCancel, then onHide.
     */
    private void showPermissionDialog(Context context, final OnPermissionDialogHide hideCallBack, final OnPermissionCallBack callBack)
    {
        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PermissionHandlerHelper.initialize(v.getContext());
                if(hideCallBack != null)
                    hideCallBack.onHide();

                if(callBack != null)
                    callBack.onConfirm();
            }
        };

        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        dialog
                .setTitle("权限提醒")
                .setMessage(buildAllPermissionsMessage(context))
                .alignMessageStart()
                .setPositiveButton(buildOpenButtonText(), confirm)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if(callBack != null)
                            callBack.onCancel();

                        if(hideCallBack != null)
                            hideCallBack.onHide();
                    }
                });
        //自动确认时不显示弹窗，直接执行确认操作
        if(autoConfirm)
            confirm.onClick(dialog.getPositiveButton());
        else
            dialog.show();

    }

    public static void openAppSettings(Context context)
    {
        // Makes the same helper call as the confirm buttons of the explanation dialogs.
        PermissionHandlerHelper.initialize(context);
    }

    /**
     * The message covers coarse location only, while the button requests both fine and coarse. If
     * coarse is already granted, the message shrinks to just the header line.
     */
    public void showLocationPermissionDialog(final Context context)
    {
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        final ArrayList<String> locationPermission = new ArrayList<>();
        locationPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        dialog
                .setTitle("权限提醒")
                .setMessage(buildPermissionSpannable(context, locationPermission))
                .alignMessageStart()
                .setPositiveButton(buildOpenButtonText(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                        requestFromDialog(locationPermissions, v.getContext());
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
        dialog.show();
    }

    public void showPhoneStatePermissionDialog(final Context context)
    {
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        final ArrayList<String> phoneStatePermission = new ArrayList<>();
        phoneStatePermission.add(Manifest.permission.READ_PHONE_STATE);

        dialog
                .setTitle("权限提醒")
                .setMessage(buildPermissionSpannable(context, phoneStatePermission))
                .alignMessageStart()
                .setPositiveButton(buildOpenButtonText(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        final String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};
                        requestFromDialog(phoneStatePermissions, v.getContext());
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
        dialog.show();
    }

    public void showStoragePermissionDialog(final Context context)
    {
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        final ArrayList<String> storagePermission = new ArrayList<>();
        storagePermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        dialog
                .setTitle("权限提醒")
                .setMessage(buildPermissionSpannable(context, storagePermission))
                .alignMessageStart()
                .setPositiveButton(buildOpenButtonText(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        final String[] phoneStatePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestFromDialog(phoneStatePermissions, v.getContext());
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });

        dialog.show();
    }

    /**
     * A null request goes straight to PermissionHandlerHelper.initialize. Otherwise only a denial
     * less than 800 ms after start stores the flag and makes that call. A grant has no handler.
     */
    private void requestFromDialog(String[] permissionRequest, final Context context)
    {
        PermissionRequest request = PermissionHandlerHelper.requestPermissions(context, permissionRequest);
        if(request != null)
        {
            final long startTime = System.currentTimeMillis();
            request.onDenied(new Action<List<String>>()
            {
                @Override
                public void onAction(List<String> data) {
                    if(System.currentTimeMillis() - startTime < 800)
                    {
                        SettingsStore.putBooleanPref("PERMISSION_REQUEST_IN_SETTING", true);
                        PermissionHandlerHelper.initialize(context);
                    }
                }
            }).start();
        }
        else
        {
            PermissionHandlerHelper.initialize(context);
        }
    }

    /**
     * Each permission gets a '\0'-prefixed heading and a description, but only while it is still
     * missing. Every entry ends in "\n\n", and the final substring drops one newline. Example:
     * with only storage missing, the result is header "\n\n", then "\0存储权限：\n", then the
     * description and a single "\n". The header alone is two characters longer than zero, so the
     * substring is always in range.
     */
    private String buildPermissionMessage(Context context, ArrayList<String> permissions)
    {
        String result = "";
        if(permissions != null && permissions.size() != 0)
        {
            result = getAppName(context) + "需要以下权限才能正常使用\n\n";
            for (String permission : permissions)
            {
                // Mirrors the first branch of getMissingPermissions but not its getDeviceId probe.
                if(Manifest.permission.READ_PHONE_STATE.equals(permission) && (!ComfunHelp.isApiAtLeast29() && !hasPermissions(context, Manifest.permission.READ_PHONE_STATE)))
                {
                    // The '\0' stays in the displayed text; styleMessage uses it to find where a
                    // heading starts.
                    result += "\0手机电话权限：\n";
                    result += "检验IMEI码，保证账号安全。\n\n";
                }
                else if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) && !hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION))
                {
                    result += "\0GPS 权限：\n";
                    result += "根据地理信息获取当前位置的天气信息和短时降雨预测。\n\n";
                }
                else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && !hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    result += "\0存储权限：\n";
                    result += cacheInfoDescription;
                }
            }
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Lists every candidate permission; buildPermissionMessage drops those already granted.
     */
    private SpannableString buildAllPermissionsMessage(Context context)
    {
        ArrayList<String> permissions = new ArrayList<>();
        if (!ComfunHelp.isApiAtLeast29())
        {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return buildPermissionSpannable(context, permissions);
    }

    private SpannableString buildPermissionSpannable(Context context, ArrayList<String> permission)
    {
        return styleMessage(buildPermissionMessage(context, permission));
    }

    /**
     * The header up to the first '\n' is set to 18dp. An empty or newline-free message is returned
     * without styling.
     */
    private SpannableString styleMessage(String message)
    {
        SpannableString spannableString = new SpannableString(message);
        int idx = message.indexOf('\n');
        if(idx == -1)
            return spannableString;

        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, idx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 以'\0'开头的权限标题行加粗放大
        int start = 0;
        int end;
        // Each span runs from a '\0' to the next '\n' and is bold at 20dp. The loop ends when no
        // '\0' remains or no '\n' follows one.
        while((start = message.indexOf('\0', start)) != -1 && (end = message.indexOf('\n', start)) != -1)
        {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }

        // 标题后的说明行
        start = 0;
        // The full-width colon ends each heading and is followed by '\n', so idx + 2 is the first
        // character of the description line, which is styled at 18dp up to its own '\n'. If the
        // colon is near the end, indexOf returns -1 and the loop breaks.
        while((idx = message.indexOf('：', start)) != -1)
        {
            start = idx + 2;
            end = message.indexOf('\n', start);
            if(end == -1)
                break;

            spannableString.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }

        return spannableString;
    }

    /**
     * Falls back to the literal name if the lookup throws. A non-String label makes the cast
     * throw, which is caught, so the literal is kept. A null label gives an empty name, and spaces
     * are removed, which keeps the header on one line.
     */
    public String getAppName(Context context)
    {
        String appName = "黄历天气";
        try
        {
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            if(appName == null)
                appName = "";
            appName = appName.replace(" ", "");
        }
        catch (Exception ignore) {}
        return appName;
    }

    /**
     * The same colored label is used for the confirm button of every dialog in this class.
     */
    private SpannableString buildOpenButtonText()
    {
        final String textStr = "前往开启";
        SpannableString buttonText = new SpannableString(textStr);
        buttonText.setSpan(new ForegroundColorSpan(0xffd9b300), 0, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buttonText;
    }

    /**
     * Called by showPermissionDialog after either button's handler has run, when a non-null
     * instance is given.
     */
    public interface OnPermissionDialogHide
    {
        void onHide();
    }

    /**
     * onGranted is called on both grant and denial paths of the request methods. onConfirm and
     * onCancel come from the dialog buttons, and the autoConfirm path calls onConfirm without
     * showing anything.
     */
    public interface OnPermissionCallBack
    {
        void onGranted();

        void onCancel();

        void onConfirm();
    }
}
