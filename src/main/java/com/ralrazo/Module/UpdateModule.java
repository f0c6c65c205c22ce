/*
 * Checks for app updates through the smart-update UpdateManager and turns its answers into dialogs
 * and progress displays. checkUpdate records the caller's context, asks the manager, and maps the
 * response's state and kind to a message, download, upgrade or smart-upgrade dialog. The buttons
 * of those dialogs start manager flows that report back through the two shared callback objects.
 * Both callbacks read and write the same downloadDialog, installDialog and dialogContext fields
 * and create progress dialogs lazily on dialogContext, so checkUpdate has to run before any
 * callback fires. Callback bodies catch and print exceptions, so a failing dialog call is not
 * thrown back into the manager.
 */
package com.ralrazo.Module;

import com.ralrazo.ComFun.ContextUtil;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.smartupdate.CallbackListener;
import com.nd.android.smartupdate.IUpdateCallback;
import com.nd.android.smartupdate.Response;
import com.nd.android.smartupdate.UpdateManager;

public class UpdateModule {

    private static UpdateModule instance;

    private UpdateManager updateManager;
    private Context appContext;
    /**
     * The progress dialogs are built on this context; checkUpdate sets it and compares it by
     * reference to detect a new caller.
     */
    private Context dialogContext;

    /**
     * Created lazily by either callback's onProgress, and set to null when checkUpdate gets a new
     * context.
     */
    private ProgressDialog downloadDialog;
    /**
     * Spinner dialog that UpdateCallback.onFail creates lazily; it is hidden whenever a download
     * progress dialog is shown.
     */
    private ProgressDialog installDialog;

    /**
     * Single instances reused for every flow, so all flows drive the same dialog fields.
     */
    private DownloadCallback downloadCallback = new DownloadCallback();
    private UpdateCallback updateCallback = new UpdateCallback();

    public static UpdateModule getInstance(Context context) {
        if (instance == null) {
            // The first caller's context builds the instance; context arguments on later calls are
            // ignored.
            instance = new UpdateModule(context);
        }
        return instance;
    }

    private UpdateModule(Context context) {
        // Progress dialogs built in the callbacks use the context passed to checkUpdate, since a
        // dialog needs a window token.
        appContext = ContextUtil.getAppContext(context);
        updateManager = UpdateManager.getInstance();
        updateManager.hasUpdate(context, (String) null);
        updateManager.setLogEnabled(true);
        updateManager.setSilentMode(true);
    }

    // 更新app
    public void checkUpdate(final Context context, final boolean showLatestMessage) {
        // A different context drops the references to the old dialogs without dismissing them, so
        // the next callback builds fresh ones on the new context's window.
        if (dialogContext != context) {
            dialogContext = context;
            downloadDialog = null;
            installDialog = null;
        }
        updateManager.checkUpdate(context, new CallbackListener() {
            @Override
            public void onResponse(Response response) {
                // State 0 shows the up-to-date notice only when showLatestMessage is true; states
                // not matched below produce no dialog.
                if (response.state == 0) {
                    if (showLatestMessage) {
                        showMessageDialog(context, "已经是最新版本");
                    }
                } else if (response.state == 1) {
                    // Kind 0 asks the user first through the download dialog; any other kind calls
                    // checkUpdateForPackage for com.ralrazo.UI at once, with only updateCallback
                    // and no prompt.
                    if (response.kind == 0) {
                        showDownloadDialog(context, response.message);
                    }
                    else {
                        UpdateManager.getInstance().checkUpdateForPackage(
                                context, "com.ralrazo.UI", updateCallback);
                    }
                } else if(response.state == 2) {
                    // For state 2, kind 0 offers download, kind 1 offers upgrade or download, and
                    // kinds 2 and 3 offer smart upgrade; any other kind shows nothing.
                    if (response.kind == 0) {
                        showDownloadDialog(context, response.message);
                    } else if (response.kind == 1) {
                        showUpgradeDialog(context, response.message);
                    } else if (response.kind == 2 || response.kind == 3) {
                        showSmartUpgradeDialog(context, response.message);
                    }
                }
           }
        });
    }

    private void showMessageDialog(final Context context, final String message) {
        // A single confirm button with a null listener.
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        dialog.setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    private void showDownloadDialog(final Context context, final String message) {
        CommonAlertDialog downLoadDilog = new CommonAlertDialog(context).build()
                .setTitle("提示").setMessage(message);
        downLoadDilog.setPositiveButton("下载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Passes both callbacks, so both DownloadCallback and UpdateCallback may
                        // drive the shared progress dialogs.
                        UpdateManager.getInstance().checkUpdateWithCallbacks(
                                context, downloadCallback, updateCallback);
                    }
                });
        downLoadDilog.setNegativeButton("取消", null);
        downLoadDilog.show();
    }

    private void showUpgradeDialog(final Context context, final String message) {
        CommonAlertDialog upgradeDialog = new CommonAlertDialog(context).build()
                .setTitle("提示").setMessage(message)
                .setPositiveButton("升级", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Upgrade passes only updateCallback, so DownloadCallback's messages are
                        // not used on this path.
                        UpdateManager.getInstance().checkUpdateWithCallback(
                                context, updateCallback);
                    }
                }).setNeutralButton("下载", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        UpdateManager.getInstance().checkUpdateWithCallbacks(
                                context, downloadCallback, updateCallback);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    // The cancel listener is empty, so cancelling does not call the manager.
                    @Override
                    public void onClick(final View v) {
                    }
                });
        upgradeDialog.show();
    }

    private void showSmartUpgradeDialog(final Context context, final String message) {
        CommonAlertDialog nofliydialog = new CommonAlertDialog(context)
                .build().setTitle("提示").setMessage(message);
        nofliydialog.setPositiveButton("智能升级",
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Makes the same single-callback call as the upgrade button in
                        // showUpgradeDialog.
                        UpdateManager.getInstance().checkUpdateWithCallback(
                                context, updateCallback);
                    }
                });
        nofliydialog.setNegativeButton("取消", null);
        nofliydialog.show();
    }

    /**
     * Drives downloadDialog for flows started with both callbacks; it touches installDialog only
     * to hide it in onProgress.
     */
    class DownloadCallback implements IUpdateCallback {
        DownloadCallback() {
        }

        @Override
        public void onCancel() {
            try {
                // Hides rather than dismisses, so the same dialog object can be shown again by a
                // later onProgress.
                if (downloadDialog != null) {
                    downloadDialog.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail() {
            try {
                if (downloadDialog != null) {
                    // onFail and onStart set the bar to 100 while onFinish resets it to 0; each of
                    // them also replaces the message.
                    downloadDialog.setProgress(100);
                    downloadDialog.setMessage("91助手安装开始");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStart() {
            try {
                if (downloadDialog != null) {
                    downloadDialog.setProgress(100);
                    downloadDialog.setMessage("91助手下载成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish() {
            try {
                if (downloadDialog != null) {
                    downloadDialog.setProgress(0);
                    downloadDialog.setMessage("91助手下载失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgress(final long totalSize) {
            try {
                if (downloadDialog == null) {
                    downloadDialog = new ProgressDialog(dialogContext);
                }
                // Only one progress display is visible at a time, so the install spinner is hidden
                // while downloading.
                if (installDialog != null) {
                    installDialog.hide();
                }
                // Each onProgress call resets the bar to 0 of 100 and shows it, so a repeated call
                // restarts the displayed progress.
                downloadDialog
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setMessage("91助手下载开始");
                downloadDialog.setProgress(0);
                downloadDialog.setMax(100);
                downloadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgressDetail(final long downloadSize,
                                     final long totalSize) {
            try {
                if (downloadDialog != null) {
                    // Multiplies in long before dividing so large byte counts do not overflow,
                    // e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; a zero totalSize gives 0
                    // instead of a division by zero.
                    int size100 = (int)((totalSize != 0) ? (downloadSize * 100l / totalSize)
                            : 0l);
                    downloadDialog.setProgress(size100);
                    downloadDialog.setMessage("91助手下载进行中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Drives the update flow; unlike DownloadCallback it also owns the install spinner, which
     * onFail creates and onCancel hides.
     */
    class UpdateCallback implements IUpdateCallback {
        UpdateCallback() {
        }

        @Override
        public void onCancel() {
            try {
                if (downloadDialog != null) {
                    downloadDialog.hide();
                }
                if (installDialog != null && installDialog.isShowing()) {
                    installDialog.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail() {
            try {
                // onFail swaps the download bar for the spinner: it hides downloadDialog, builds
                // installDialog once, and shows it if it is not already visible.
                if (downloadDialog != null) {
                    downloadDialog.hide();
                }
                if (installDialog == null) {
                    installDialog = new ProgressDialog(dialogContext);
                    installDialog
                            .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    installDialog.setMessage("应用安装开始,请稍候...");
                }
                // The isShowing check keeps repeated onFail calls from calling show again on a
                // visible dialog.
                if (!installDialog.isShowing()) {
                    installDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            try {
                if (downloadDialog != null) {
                    // Follows the same pattern as DownloadCallback, 100 on start and 0 on finish,
                    // with different message text.
                    downloadDialog.setProgress(100);
                    downloadDialog.setMessage("应用下载成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish() {
            try {
                if (downloadDialog != null) {
                    downloadDialog.setProgress(0);
                    downloadDialog.setMessage("应用更新失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgress(final long totalSize) {
            try {
                // Same lazy creation and reset as DownloadCallback.onProgress; whichever callback
                // fires first creates the shared downloadDialog.
                if (downloadDialog == null) {
                    downloadDialog = new ProgressDialog(dialogContext);
                }
                if (installDialog != null) {
                    installDialog.hide();
                }
                downloadDialog
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setMessage("应用下载开始");
                downloadDialog.setProgress(0);
                downloadDialog.setMax(100);
                downloadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressDetail(final long downloadSize,
                                     final long totalSize) {
            try {
                if (downloadDialog != null) {
                    // Same percentage formula as DownloadCallback.onProgressDetail, e.g. 3 of 4
                    // bytes gives 75.
                    int size100 = (int)((totalSize != 0) ? (downloadSize * 100l / totalSize)
                            : 0l);
                    downloadDialog.setProgress(size100);
                    downloadDialog.setMessage("应用下载进行中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
