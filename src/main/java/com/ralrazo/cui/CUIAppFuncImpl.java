/*
 * Implements CUIAppFunc by forwarding each request to the app's own services. It translates module
 * event ids to analytics ids through a table built on first use, and passes push results and crash
 * or exception reports to CrabSDK. It runs a task only once write-storage permission is held,
 * guiding the user through a dialog otherwise. It also encodes parameter maps with the common
 * request params, exposes the version code and starts downloads.
 */
package com.ralrazo.cui;

import android.Manifest;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.PushSubmitEvent;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.request.HttpsTrustManager;
import com.ralrazo.request.RequestParams;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.jalveDex.module.CUIAppFunc;
import com.belnevio.mobomarket.download.helper.DownloadHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CUIAppFuncImpl implements CUIAppFunc {

    /**
     * Left null until the first getEventIdMap call fills it.
     */
    private SparseArray<Integer> eventIdMap;

    /**
     * Builds the table once under the instance lock; every later call returns the same
     * SparseArray.
     */
    public SparseArray<Integer> getEventIdMap() {
        if (eventIdMap == null){
            synchronized (this){
                if (eventIdMap == null){
                    eventIdMap = new SparseArray<>();
                    initEventIdMap();
                }
            }
        }
        return eventIdMap;
    }

    @Override
    public void submitEvent(Context context, int id, String extData) {
        // Ids without a mapping yield -1 and are dropped. For example, id 4 submits 163020, while
        // id 11 submits nothing.
        int actIdChannel = getEventIdMap().get(id, -1);
        if (actIdChannel != -1){
            Analytics.submitEvent(context, actIdChannel, extData);
        }
    }

    // maps message ids to analytics event ids
    private void initEventIdMap(){
        // Fourteen entries; putting an existing key again would overwrite its previous mapping.
        eventIdMap.put(10001, 163010);
        eventIdMap.put(10006, 163008);
        eventIdMap.put(10002, 163009);
        eventIdMap.put(10003, 163011);
        eventIdMap.put(10004, 163012);

        eventIdMap.put(1, 370017);
        eventIdMap.put(2, 370013);
        eventIdMap.put(3, 370016);

        eventIdMap.put(4, 163020);
        eventIdMap.put(5, 163021);

        eventIdMap.put(6, 163022);
        eventIdMap.put(7, 163026);
        eventIdMap.put(8, 163028);
        eventIdMap.put(9, 163029);
    }


    @Override
    public void submitPushResult(Context ctx, int id, String data) {
        PushSubmitEvent.submitPushResult(ctx, id, data);
    }

    @Override
    public void reportError(Context context, Throwable e) {
        // reportError uploads the throwable as a crash, whereas logError below uploads it as an
        // exception.
        CrabSDK.uploadCrash(e);
    }

    @Override
    public void logError(Context context, Throwable e) {
        CrabSDK.uploadException(e);
    }

    @Override
    public void runWithStoragePermission(final Context context, final Runnable task) {
        if (context == null || task == null){
            return;
        }

        // When the permission is already held, the task runs immediately on the calling thread and
        // no dialog appears.
        boolean isCanDownload = PermissionHandlerHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isCanDownload) {
            task.run();
        } else {
            StringBuilder confirmWord = new StringBuilder(PermissionProcessor.getInstance().getAppName(context) + "未被授予");
            confirmWord.append("写入存储卡权限，")
                    .append("当前功能不能正常使用");
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context).build();
            // The positive button starts the permission flow; the negative button has no listener
            // and only dismisses the dialog.
            commonAlertDialog.setTitle("权限提醒").setMessage(confirmWord.toString()).setPositiveButton("去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured at the click so the denial callback can measure how quickly the
                    // answer arrived.
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Huawei devices that have not yet fallen back to settings get a runtime
                    // request. Other devices, and Huawei devices once the flag is stored, go
                    // straight to the app settings page.
                    if (TelephoneUtil.isHuawei() && !SettingsStore.getBooleanPref(
                            "PERMISSION_REQUEST_IN_SETTING", false)) {
                        AndPermission.with(v.getContext()).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        task.run();
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    // A denial arriving 800 ms or later after the click does
                                    // nothing further, and the task is not run.
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        // a denial this fast means no dialog was shown, so open the settings page instead
                                        if (System.currentTimeMillis() - currentTimeMillis < 800) {
                                            // The flag persists, so later clicks on Huawei devices
                                            // skip the runtime request.
                                            SettingsStore.putBooleanPref(
                                                    "PERMISSION_REQUEST_IN_SETTING",
                                                    true);
                                            PermissionProcessor.getInstance().openAppSettings(context);
                                        }
                                    }
                                }).start();
                    } else {
                        PermissionProcessor.getInstance().openAppSettings(context);
                    }
                }
            }).setNegativeButton("拒绝", null);
            commonAlertDialog.show();
        }
    }

    @Override
    public String encodeParams( HashMap<String, String> params) {
        // A null map encodes to an empty string instead of reaching RequestParams.
        if (params == null){
            return "";
        }
        RequestParams reqParams = new RequestParams();
        // Each map entry is added in the map's iteration order, and the encoded result comes from
        // getCommonParams with an empty argument.
        reqParams.setUseNewCommonParamsAppend(true);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            reqParams.addParams(entry.getKey(), entry.getValue());
        }
        return reqParams.getCommonParams("");
    }

    @Override
    public int getVersionCode() {
        return CalendarApp.instance.getVersionCode();
    }

    @Override
    public void download(Context context, String url, boolean isForce) {
        DownloadHelper.download(url, context, isForce);
    }

    @Override
    public void clearCache() {
    }
}
