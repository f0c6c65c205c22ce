/*
 * Drives a dialog that takes a serialized NewDownloadBean from its arguments and, for the app it
 * describes, picks one of three paths: launch the app if its package is already installed, open
 * the installer if a finished APK is already on disk, or start an okdownload task for the bean's
 * URL. The download listener feeds progress, completion and error back through setUI. setUI
 * redraws the shared views on the UI thread and records the state in mType, which the action
 * button reads on its next tap. Most steps also send tracking events through postDownload and may
 * post system notifications when the bean's style control is non-zero.
 */
package com.bravavik.android.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseDownloadBar;
import com.bravavik.android.base.util.FoxBaseDownloadUtils;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseFileUtils;
import com.bravavik.android.base.util.FoxBaseMaidianUtil;
import com.bravavik.android.base.util.FoxBaseToastUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.bravavik.android.view.video.utils.FoxCommonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * DialogFragment whose state is kept in plain fields (bean, URL, current task, mType), so it is
 * rebuilt from the KEY_DATA argument each time the view is created; the lifecycle order is
 * onCreateView (which runs initView), onViewCreated, then onResume, which repeats the
 * open/install/download choice once the dialog is on screen.
 */
public class FoxDownloadDialog extends DialogFragment {
    /**
     * Most methods first pass their arguments, this field and a per-method number to
     * PatchProxy.proxy; when the result reports isSupported, that result (or a bare return) is
     * used instead of the method body, so the code after each guard runs only when it is not
     * supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RelativeLayout reDownloadClose;
    /**
     * Bundle key under which newInstance callers must put a Serializable NewDownloadBean; initView
     * reads it back with getSerializable.
     */
    public static final String KEY_DATA = "data";
    /**
     * UI states passed to setUI and stored in mType; TYPE_DOWNLOAD_ERROR is the only one the click
     * handler tests, to reset the progress bar before retrying.
     */
    public static final int TYPE_DOWNLOAD_PROGRESS = 1;
    public static final int TYPE_DOWNLOAD_COMPLETE = 2;
    public static final int TYPE_INSTALL = 3;
    public static final int TYPE_OPEN = 4;
    public static final int TYPE_DOWNLOAD_ERROR = 5;
    /**
     * Last state drawn by setUI, starting at 0 (no state); it is written inside the posted
     * Runnable, so it changes only once the UI thread runs that update.
     */
    private int mType = 0;
    private TextView tvAppTitle = null;//标题
    private FoxImageView ivAppIcon = null;//icon
    private TextView tvAppName = null;
    private TextView tvAppDesc = null;
    private FoxBaseDownloadBar foxDownloadBar = null;
    private TextView tvAppDownloadBar = null;
    /**
     * Set in initView from the arguments; null when the argument is missing or of the wrong type,
     * in which case postDownload sends nothing and the state checks fall through.
     */
    private NewDownloadBean mNewDownloadBean = null;
    /**
     * Copy of the bean's URL; its MD5 string names both the in-progress file (hash + ".apk") and
     * the finished file (hash + "tm.apk").
     */
    private String mUrl;
    /**
     * Most recent task built by dealDownload; each call replaces it, and onResume reads its status
     * to avoid starting a second download while one is pending or running.
     */
    public DownloadTask commonTask;

    /**
     * 创建弹窗 实例
     *
     * @param bundle
     * @return
     */
    public static FoxDownloadDialog newInstance(Bundle bundle) {
        // With no guard result, a new dialog is created and the bundle is attached unchanged as
        // its arguments, so the caller decides what goes under KEY_DATA.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 1941, new Class[]{Bundle.class}, FoxDownloadDialog.class);
        if (proxyResult.isSupported) {
            return (FoxDownloadDialog) proxyResult.result;
        } else {
            FoxDownloadDialog dialogFragment = new FoxDownloadDialog();
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1942, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Applies the dialog style with no title bar before any view is created, which is why it
        // must follow super.onCreate and precede onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.FoxDialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1943, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The layout comes from initRootView; every view lookup below assumes that layout holds
        // all these ids, since tvAppDownloadBar and reDownloadClose are used without a null check.
        View view = inflater.inflate(initRootView(), container, false);
        //获取弹窗组件控件
        tvAppTitle = view.findViewById(R.id.tvAppTitle);
        reDownloadClose = view.findViewById(R.id.reDownloadClose);
        ivAppIcon = view.findViewById(R.id.ivAppIcon);
        tvAppName = view.findViewById(R.id.tvAppName);
        tvAppDesc = view.findViewById(R.id.tvAppDesc);
        tvAppDownloadBar = view.findViewById(R.id.tvAppDownloadBar);
        foxDownloadBar = view.findViewById(R.id.foxDownloadBar);
        // The action button works off the current state: when the last state was an error the bar
        // is reset first, then the same priority as initView applies, launching an installed app
        // before offering a downloaded APK before downloading again.
        tvAppDownloadBar.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {

                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1957, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (mType == TYPE_DOWNLOAD_ERROR) {
                        if (foxDownloadBar != null) foxDownloadBar.reset();
                    }
                    // Passing true means the chosen path acts immediately: toOpenApp launches the
                    // app and toInstallApp opens the installer, each reporting with operateType 1.
                    if (toOpenApp(true)) {
                        setUI(TYPE_OPEN, "");
                    } else if (toInstallApp(true)) {
                        setUI(TYPE_INSTALL, "");
                    } else {
                        dealDownload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The close button reports a close event with operateType 1 and dismisses with state loss,
        // so a tap after the activity saved its state does not throw.
        reDownloadClose.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1958, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Ignores taps while the fragment is hidden, so no close event is reported for a
                // dialog the user cannot see.
                if (isHidden()) {
                    return;
                }
                postDownload("AppId.66.101.3",1);
                dismissAllowingStateLoss();
            }
        });
        // initView runs before the view is returned; setUI draws nothing until the dialog is
        // showing, so the state picked here becomes visible only once onResume repeats the choice.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 1944, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        // Reports the show event once per view creation, with operateType 0; postDownload skips it
        // when initView found no bean.
        postDownload("AppId.66.101.0",0);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1945, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Reports check code 5 only when the given package is installed on the device, sending
            // an empty slot id when there is no bean.
            if (FoxBaseAppUtil.isAppInstall(FoxBaseUtils.getApp(), "com.bravavik.android.demo"))
                FoxBaseCommonUtils.postDataCheck(5, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
            // Passing false re-checks state on each return to the dialog without launching
            // anything: the open and install checks only report with operateType 0 and redraw.
            if (toOpenApp(false)) {
                setUI(TYPE_OPEN, "");
            } else if (toInstallApp(false)) {
                setUI(TYPE_INSTALL, "");
            } else if (commonTask == null || (StatusUtil.getStatus(commonTask) != StatusUtil.Status.RUNNING && StatusUtil.getStatus(commonTask) != StatusUtil.Status.PENDING)) {
                dealDownload();
                // The bar is reset after dealDownload has queued the task; later progress
                // callbacks set it from the start again.
                if (foxDownloadBar != null) foxDownloadBar.reset();
            }
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            // Both dialog and window are non-null here; changeSize receives them so the window
            // size can be set after the view is attached.
            changeSize(dialog, window);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1946, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDismiss(dialog);
        if (commonTask != null) {
        }
    }

    /**
     * Adds the dialog through its own transaction committed with commitAllowingStateLoss, so
     * showing it after the host has saved state does not throw; any exception is only printed.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 1947, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing in this class; onResume calls it only when the dialog and its window both
     * exist, so an override can resize the window there.
     */
    public void changeSize(Dialog dialog, Window window) {
    }

    /**
     * Sends tracking event 157 for the given event code; operateType is 1 when the call comes from
     * a tap or from a check run with isFirst true, and 0 otherwise.
     */
    private void postDownload(String appId,int operateType) {
        if (PatchProxy.proxy(new Object[]{appId,operateType}, this, changeQuickRedirect, false, 1948, new Class[]{String.class,int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without a bean there are no slot, order or URL values, so nothing is sent.
        if (mNewDownloadBean == null) return;

        // Each value is joined with "" so a null field is sent as the text "null" rather than
        // throwing.
        FoxBaseMaidianUtil.build(157).set("slot_id", mNewDownloadBean.getSlotId() + "").set("order_id", mNewDownloadBean.getTmId() + "")
                .set("promote_url", mNewDownloadBean.getUrl() + "").set("dsm", appId + "").set("apk_down_scenes", "3")
                .set("operateType",operateType + "").postDownload(null);
    }

    /**
     * 去安装
     *
     * @param isFirst
     */
    private boolean toInstallApp(boolean isFirst) {
        // Returns true only when a SDK context exists, the URL is non-empty and the finished file
        // hash + "tm.apk" is found; any exception is printed and the result is false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1949, new Class[]{boolean.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            if (FoxSDK.getContext() != null) {
                if (!FoxBaseCommonUtils.isEmpty(mUrl)) {
                    // Looks only for the renamed finished file, so a partial hash + ".apk" left by
                    // an unfinished or failed download never counts as installable.
                    File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm.apk");
                    if (file != null && file.exists()) {
                        // Shows the install notification whenever style control is non-zero, for
                        // both the tap path and the resume path.
                        if (mNewDownloadBean != null && mNewDownloadBean.getStyleControl() != 0) {
                            FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0", FoxCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "立即安装" : mNewDownloadBean.getApplicationName(), "仅差一步,安装即可领取奖励", FoxCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(), 100, file, FoxCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_install);
                        }
                        // isFirst true opens the APK with the system installer and reports check
                        // code 4 with operateType 1; false only reports the install event with
                        // operateType 0.
                        if (isFirst) {
                            FoxBaseAppUtil.openFile(FoxSDK.getContext(), file);
                            FoxBaseCommonUtils.postDataCheck(4, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                            postDownload("AppId.66.101.4",1);
                        }else{
                            postDownload("AppId.66.101.4",0);
                        }
                        return true;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    //初始化节点
    private int initRootView() {
        // Layout used by onCreateView; it must contain every view id looked up there.
        return R.layout.fox_dialog_download;
    }

    //初始化相关属性
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1950, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Throws if the dialog was created without arguments; the surrounding catch then
            // leaves the bean null and the dialog empty.
            mNewDownloadBean = (NewDownloadBean) getArguments().getSerializable(KEY_DATA);
            if (mNewDownloadBean != null) {
                // An empty URL stops setup before mUrl is set, so the file checks in toInstallApp
                // stay false for this dialog.
                if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getUrl())) {
                    return;
                }
                mUrl = mNewDownloadBean.getUrl();
                // Order matters: an installed app wins over a downloaded APK, which wins over
                // starting a new download.
                if (toOpenApp(true)) {
                    setUI(TYPE_OPEN, "");
                } else if (toInstallApp(true)) {
                    setUI(TYPE_INSTALL, "");
                } else {
                    dealDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理下载
     */
    private void dealDownload() {
        // Sets up one download for the bean's URL unless a finished APK is already there, in which
        // case it goes straight to the installer.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1951, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mNewDownloadBean == null) return;
            if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getUrl())) return;
            // Reports check code 2 before any download decision, so it is sent even when
            // toInstallApp then finds a finished file.
            FoxBaseCommonUtils.postDataCheck(2, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
            mUrl = mNewDownloadBean.getUrl();
            if (FoxBaseCommonUtils.isEmpty(mUrl)) return;
            // A finished hash + "tm.apk" means no download is needed; the progress text passed
            // here is ignored by the install state.
            if (toInstallApp(true)) {
                setUI(TYPE_INSTALL, "0%");
                return;
            }
            // The task writes hash + ".apk" under the "tm" download path with three connections;
            // the listener runs on the UI thread, and taskEnd later renames the file to hash +
            // "tm.apk".
            commonTask = new DownloadTask.Builder(mUrl, FoxBaseCommonUtils.getDownLoadPath("tm"), FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + ".apk")
                    // the minimal interval millisecond for callback progress
                    .setMinIntervalMillisCallbackProcess(30)
                    // do re-download even if the task has already been completed in the past.
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .setConnectionCount(3)
                    .setMinIntervalMillisCallbackProcess(300)
                    .build();
            // Tag key 1 carries the URL hash on the task, the same value used to name its files.
            commonTask.addTag(1, FoxBaseEncryptUtils.encryptMD5ToString(mUrl));
            // The listener manager drops the listeners for this task id when the task ends, so
            // listeners do not pile up across retries.
            FoxBaseDownloadUtils.getListenerManager().addAutoRemoveListenersWhenTaskEnd(commonTask.getId());
            // When the status is not RUNNING the task is enqueued with the shared listener; when
            // it is already running, only the listener is attached so progress reaches this dialog
            // and a downloading toast is shown.
            if (StatusUtil.getStatus(commonTask) != StatusUtil.Status.RUNNING) {
                FoxBaseDownloadUtils.getListenerManager().attachListener(commonTask, downloadListener1);
                FoxBaseDownloadUtils.getListenerManager().enqueueTaskWithUnifiedListener(commonTask, downloadListener1);
            } else {
                FoxBaseDownloadUtils.getListenerManager().attachListener(commonTask, downloadListener1);
                FoxBaseToastUtils.showShort("下载中...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Callbacks for the current task; the start and progress callbacks return early unless the
     * dialog is showing, and setUI repeats that check before drawing.
     */
    private DownloadListener1 downloadListener1 = new DownloadListener1() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            if (PatchProxy.proxy(new Object[]{task, model}, this, changeQuickRedirect, false, 1954, new Class[]{DownloadTask.class, Listener1Assist.Listener1Model.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                if (getDialog() == null || getDialog().isShowing() == false) return;

                postDownload("AppId.66.101.1",0);
                // Shows the progress state from "0" when the task starts; with style control 1 a
                // start toast is shown as well.
                setUI(TYPE_DOWNLOAD_PROGRESS, "0");
                if (mNewDownloadBean == null) return;
                if (mNewDownloadBean.getStyleControl() == 1)
                    FoxBaseToastUtils.showShort("开始下载");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // retry and connected are left empty, so only start, progress and end change the dialog.
        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            if (PatchProxy.proxy(new Object[]{task, new Long(currentOffset), new Long(totalLength)}, this, changeQuickRedirect, false, 1955, new Class[]{DownloadTask.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            try {
                if (getDialog() == null || getDialog().isShowing() == false) return;

                // A total length of 0 or less, such as an unknown size, skips the update, which
                // also keeps the division below from dividing by zero.
                if (totalLength > 0) {
                    // The dialog text rounds the float percent, while the notification below uses
                    // long division that truncates: 2 of 3 bytes gives "67" here but 66 in the
                    // notification, and 512 of 2048 gives 25 in both.
                    String progress = String.format("%.0f", currentOffset * 100.0F / totalLength);
                    setUI(TYPE_DOWNLOAD_PROGRESS, progress);
                    if (mNewDownloadBean == null) return;
                    // The progress notification uses id "1", the same id that taskEnd cancels; it
                    // is shown only when style control is non-zero.
                    if (mNewDownloadBean != null && mNewDownloadBean.getStyleControl() != 0)
                        FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "1", FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "正在下载" : mNewDownloadBean.getApplicationName(), ".", FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(), (int) (currentOffset * 100 / totalLength), null, FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_download);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {

            if (PatchProxy.proxy(new Object[]{task, cause, realCause, model}, this, changeQuickRedirect, false, 1956, new Class[]{DownloadTask.class, EndCause.class, Exception.class, Listener1Assist.Listener1Model.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // Cancels the finished task and clears the progress notification before looking at
                // the cause, so both happen for every end cause.
                if (task != null) {
                    task.cancel();
                }
                FoxBaseCommonUtils.cancelNotify(FoxSDK.getContext(), "1");
                // Only ERROR and COMPLETED change the dialog; any other cause, such as a cancel,
                // leaves the last drawn state.
                if (cause == null) return;
                // On error the partial hash + ".apk" is deleted, so the next attempt starts from a
                // fresh file, and the dialog shows the retry button.
                if (cause.name().contains(EndCause.ERROR.name())) {
                    postDownload("AppId.66.101.7",0);
                    if (commonTask != null) commonTask.cancel();
                    setUI(TYPE_DOWNLOAD_ERROR, "");
                    File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + ".apk");
                    if (file != null && file.exists()) FoxBaseFileUtils.delete(file);
                } else if (cause.name().contains(EndCause.COMPLETED.name())) {
                    postDownload("AppId.66.101.2",0);
                    FoxBaseCommonUtils.postDataCheck(3, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                    setUI(TYPE_DOWNLOAD_COMPLETE, "");
                    File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + ".apk");
                    if (file == null || file.exists() == false) return;
                    // Renaming to hash + "tm.apk" is what lets toInstallApp find the file on later
                    // taps or resumes.
                    boolean result = FoxBaseFileUtils.rename(file, FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm.apk");
                    if (result) {
                        //重命名成功
                        File file3 = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mUrl) + "tm.apk");
                        if (file3 == null || file3.exists() == false) return;
                        setUI(TYPE_INSTALL, "");
                        FoxBaseAppUtil.openFile(FoxBaseUtils.getApp(), file3);
                        FoxBaseCommonUtils.postDataCheck(4, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                        if (mNewDownloadBean == null || mNewDownloadBean == null) return;
                        if (mNewDownloadBean.getStyleControl() != 0)
                            FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0", FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "立即安装" : mNewDownloadBean.getApplicationName(), "仅差一步:安装即可领取奖励", FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(), 100, file3, FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_install);

                    } else {
                        //重命名失败
                        setUI(TYPE_INSTALL, "");
                        // When the rename fails, the hash + ".apk" file is opened instead;
                        // toInstallApp looks only for hash + "tm.apk", so a later resume with no
                        // running task downloads again.
                        FoxBaseAppUtil.openFile(FoxBaseUtils.getApp(), file);
                        FoxBaseCommonUtils.postDataCheck(4, mNewDownloadBean != null ? mNewDownloadBean.getSlotId() : "");
                        if (mNewDownloadBean == null || mNewDownloadBean == null) return;
                        if (mNewDownloadBean.getStyleControl() != 0)
                            FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0", FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "立即安装" : mNewDownloadBean.getApplicationName(), "仅差一步:安装即可领取奖励", FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(), 100, file, FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_install);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private boolean toOpenApp(boolean isFirst) {
        // Returns true only when a SDK context, a bean and a non-empty package name exist and that
        // package is installed; any exception is printed and the result is false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1952, new Class[]{boolean.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            if (FoxSDK.getContext() != null) {
                if (mNewDownloadBean != null) {
                    if (FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName())) return false;
                    boolean isInstall = FoxBaseAppUtil.isAppInstall(FoxSDK.getContext(), mNewDownloadBean.getPackageName());
                    if (isInstall) {
                        // The open-app notification is shown for both the tap and resume paths
                        // when style control is non-zero.
                        if (mNewDownloadBean != null && mNewDownloadBean.getStyleControl() != 0 && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getPackageName()))
                            FoxBaseCommonUtils.showChannelNewNotification(FoxSDK.getContext(), "0", FoxCommonUtils.isEmpty(mNewDownloadBean.getApplicationName()) ? "打开应用领奖" : mNewDownloadBean.getApplicationName(), "应用已安装完毕,快打开领奖吧!", FoxCommonUtils.isEmpty(mNewDownloadBean.getPackageName()) ? "" : mNewDownloadBean.getPackageName(), 100, null, FoxCommonUtils.isEmpty(mNewDownloadBean.getTmId()) ? "" : mNewDownloadBean.getTmId(), R.drawable.fox_notification_open);
                        // isFirst true reports operateType 1 and launches the installed package;
                        // false only reports with operateType 0.
                        if (isFirst) {
                            postDownload("AppId.66.101.5",1);
                            FoxBaseAppUtil.openOtherApp(FoxSDK.getContext(), mNewDownloadBean.getPackageName());
                        }else{
                            postDownload("AppId.66.101.5",0);
                        }
                        return true;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Draws one of the five states from the bean, using built-in text for empty fields, and sets
     * mType to match.
     */
    private void setUI(final int type, final String progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), progress}, this, changeQuickRedirect, false, 1953, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Returns without drawing or changing mType when the fragment has no activity or the
            // dialog is not showing, so updates sent before the dialog appears or after it closes
            // are dropped.
            if (getActivity() == null) return;
            if (getDialog() == null || !getDialog().isShowing()) return;
            // Posted to the UI thread because this method is also called from download callbacks
            // and from the click handler; each call is queued in order.
            getActivity().runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1959, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    switch (type) {
                        case TYPE_DOWNLOAD_PROGRESS:
                            mType = TYPE_DOWNLOAD_PROGRESS;
                            //赋值控制view
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle()))
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    else tvAppTitle.setText("安装并打开即可获得奖励");
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励！");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);
                                // An icon URI that does not start with "http" is prefixed with
                                // "http:", so a URI like "//host/icon.png" becomes an absolute
                                // address; the default icon stays while it loads or if loading
                                // fails.
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc()))
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    else {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    }
                                } else {
                                    tvAppDesc.setText("下载中");
                                }
                            }
                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.GONE);
                            }
                            // Progress must be a whole-number string, as produced by the listener;
                            // an empty string leaves the bar unchanged while the texts are still
                            // updated.
                            if (foxDownloadBar != null && !FoxCommonUtils.isEmpty(progress)) {
                                foxDownloadBar.setVisibility(View.VISIBLE);
                                foxDownloadBar.setProgress(Integer.valueOf(progress).intValue());

                            }
                            break;
                        case TYPE_DOWNLOAD_COMPLETE:
                            mType = TYPE_DOWNLOAD_COMPLETE;
                            //赋值控制view
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle()))
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    else tvAppTitle.setText("安装并打开即可获得奖励");
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc()))
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    else {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    }
                                } else {
                                    tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                }
                            }
                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.GONE);
                            }
                            if (foxDownloadBar != null) {
                                foxDownloadBar.setVisibility(View.VISIBLE);
                                // Complete state fills the bar to 100 and keeps the action button
                                // hidden until the install state replaces it.
                                foxDownloadBar.setProgress(100.0F);

                            }


                            break;
                        case TYPE_INSTALL:
                            mType = TYPE_INSTALL;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle()))
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    else tvAppTitle.setText("安装并打开即可获得奖励");
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc()))
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    else {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    }
                                } else {
                                    tvAppDesc.setText("立即安装");
                                }
                            }
                            // Install, open and error states hide the progress bar and show the
                            // action button with its own label, since the button handler acts on
                            // the tap.
                            if (foxDownloadBar != null) foxDownloadBar.setVisibility(View.GONE);
                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.VISIBLE);
                                tvAppDownloadBar.setText("立即安装");
                            }

                            break;
                        case TYPE_OPEN:
                            Log.d("FoxBaseSPUtils", "TYPE_OPEN");
                            mType = TYPE_OPEN;
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle()))
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    else tvAppTitle.setText("就差一步：打开即可领奖");
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励！");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc()))
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    else {
                                        tvAppDesc.setText("点击下方按钮,前往领取奖励");
                                    }
                                } else {
                                    tvAppDesc.setText("打开应用领奖");
                                }
                            }
                            if (foxDownloadBar != null) foxDownloadBar.setVisibility(View.GONE);
                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.VISIBLE);
                                tvAppDownloadBar.setText("打开领取奖励");
                            }

                            break;
                        case TYPE_DOWNLOAD_ERROR:
                            mType = TYPE_DOWNLOAD_ERROR;

                            //赋值控制view
                            if (tvAppTitle != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getTitle()))
                                        tvAppTitle.setText(mNewDownloadBean.getTitle());
                                    else tvAppTitle.setText("安装并打开即可获得奖励");
                                } else {
                                    tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (ivAppIcon != null && mNewDownloadBean != null && !FoxCommonUtils.isEmpty(mNewDownloadBean.getAppIconUri())) {
                                ivAppIcon.setBackgroundDrawable(null);
                                if (!mNewDownloadBean.getAppIconUri().startsWith("http")) {
                                    ivAppIcon.setImageUrl("http:" + mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                } else {
                                    ivAppIcon.setImageUrl(mNewDownloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                }
                            }
                            if (tvAppName != null) {
                                if (mNewDownloadBean != null && !FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getApplicationName())) {
                                    tvAppName.setText(mNewDownloadBean.getApplicationName());
                                } else {
                                    tvAppName.setText("奖励即将到账");
                                }
                            }
                            if (tvAppDesc != null) {
                                if (mNewDownloadBean != null) {
                                    if (!FoxBaseCommonUtils.isEmpty(mNewDownloadBean.getDesc()))
                                        tvAppDesc.setText(mNewDownloadBean.getDesc());
                                    else {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    }
                                } else {
                                    tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                }
                            }
                            // Error state offers a retry; the click handler resets the bar when
                            // mType is TYPE_DOWNLOAD_ERROR before choosing open, install or a new
                            // download.
                            if (foxDownloadBar != null) foxDownloadBar.setVisibility(View.GONE);
                            if (tvAppDownloadBar != null) {
                                tvAppDownloadBar.setVisibility(View.VISIBLE);
                                tvAppDownloadBar.setText("下载失败请点击重试");
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
