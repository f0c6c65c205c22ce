/*
 * Checks for app updates through the update SDK and turns each result into an alert, a prompt
 * dialog or a direct update, then shows download and install progress in ProgressDialogs. A single
 * lazily created instance keeps the SDK, the last caller's context and two dialog fields. The two
 * listener inner classes read that context to create the dialogs on their first start callback,
 * and both write to the same dialogs, so whichever download is running drives them.
 */
package com.ralrazo.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.update.DownloadListener;
import com.nd.android.update.UpdateCheckCallback;
import com.nd.android.update.UpdateCheckResult;
import com.nd.android.update.UpdateSdk;
import com.nd.calendar.util.CalendarUtils;

public class UpdateManager {

    private static UpdateManager sInstance;
    private UpdateSdk updateSdk;
    private Context context;

    /**
     * Horizontal progress dialog shared by both listeners; created lazily in onDownloadStart with
     * the stored context and set back to null when checkUpdate receives a different context.
     */
    private ProgressDialog downloadDialog;
    /**
     * Spinner dialog that only AppDownloadListener.onInstallStart creates; every other callback
     * only hides it, so it is kept for reuse until the context changes.
     */
    private ProgressDialog installDialog;

    /**
     * The progress dialogs created in the listeners use this stored context, which checkUpdate
     * replaces with the context passed to it.
     */
    private UpdateManager(Context context) {
        // The dialogs use the context CalendarUtils returns for the given one, while the SDK just
        // below is initialised with the argument itself.
        this.context = CalendarUtils.getAppContext(context);

        updateSdk = UpdateSdk.getInstance();
        updateSdk.init(context, null);
        updateSdk.setAutoInstall(true);
        updateSdk.setShowNotification(true);
    }

    /**
     * The instance is built on the first call only; any context passed to later calls is ignored
     * here.
     */
    public static UpdateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateManager(context);
        }

        return sInstance;
    }

    /**
     * One instance of each listener is reused for every download, so all downloads report into the
     * same two dialog fields.
     */
    private AssistantDownloadListener assistantDownloadListener = new AssistantDownloadListener();
    private AppDownloadListener downloadListener = new AppDownloadListener();

    public void checkUpdate(final Context context, final boolean notifyIfLatest) {
        // Compares references: a different context replaces the stored one and drops both dialogs,
        // so the next start callback builds new dialogs bound to it instead of reusing ones made
        // with the old context.
        if (this.context != context) {
            this.context = context;
            downloadDialog = null;
            installDialog = null;
        }
        updateSdk.checkUpdate(context, new UpdateCheckCallback() {
            @Override
            public void onResult(UpdateCheckResult result) {
                // Branches on resultCode and then updateType; any combination not handled below,
                // such as resultCode 2 with updateType 4 or resultCode 3, does nothing.
                if (result.resultCode == 0) {
                    // resultCode 0 stays silent unless the caller asked for feedback.
                    if (notifyIfLatest) {
                        showAlert(context, "已经是最新版本");
                    }
                } else if (result.resultCode == 1) {
                    if (result.updateType == 0) {
                        showDownloadDialog(context, result.message);
                    } else {
                        // Any updateType other than 0 starts the update at once with no dialog,
                        // reporting through downloadListener.
                        UpdateSdk.getInstance().updateApp(context, "com.ralrazo.UI", downloadListener);
                    }
                } else if (result.resultCode == 2) {
                    if (result.updateType == 0) {
                        showDownloadDialog(context, result.message);
                    } else if (result.updateType == 1) {
                        showUpgradeDialog(context, result.message);
                    } else if ((result.updateType == 2) || (result.updateType == 3)) {
                        showSmartUpgradeDialog(context, result.message);
                    }

                }
            }
        });
    }

    private void showAlert(Context context, String message) {
        new CommonAlertDialog(context).build().
                setTitle("提示").
                setMessage(message).setPositiveButton("确定", null).show();
    }

    private void showDownloadDialog(final Context context, String message) {

        CommonAlertDialog dialog = new CommonAlertDialog(context).build().
                setTitle("提示").
                setMessage(message);

        dialog.setPositiveButton("下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the SDK both listeners; each one writes its own messages into the shared
                // downloadDialog.
                UpdateSdk.getInstance().downloadWithAssistant(context, assistantDownloadListener, downloadListener);
            }
        });

        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Offers three choices: upgrade through the SDK, the same download that showDownloadDialog
     * starts, or cancel, whose listener does nothing.
     */
    private void showUpgradeDialog(final Context context, String message) {
        new CommonAlertDialog(context).build().
                setTitle("提示").
                setMessage(message).
                setPositiveButton("升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateSdk.getInstance().upgrade(context, downloadListener);
                    }
                })
                .setNeutralButton("下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateSdk.getInstance().downloadWithAssistant(context, assistantDownloadListener, downloadListener);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Same layout as showDownloadDialog, but its only action calls upgrade with downloadListener,
     * as the first button of showUpgradeDialog does.
     */
    private void showSmartUpgradeDialog(final Context context, String message) {

        CommonAlertDialog dialog = new CommonAlertDialog(context).build().
                setTitle("提示").
                setMessage(message);

        dialog.setPositiveButton("智能升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSdk.getInstance().upgrade(context, downloadListener);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Shows the download started by downloadWithAssistant in downloadDialog; it touches
     * installDialog only to hide it, and keeps the progress bar up until onInstallEnd.
     */
    class AssistantDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(long totalSize) {
            // Every callback prints and swallows exceptions from the dialog calls, so a failure
            // here never reaches whoever invoked the listener.
            try {
                if (downloadDialog == null) {
                    downloadDialog = new ProgressDialog(context);
                }
                // Hides an install spinner left from an earlier run so only the progress bar is on
                // screen.
                if (installDialog != null) {
                    installDialog.hide();
                }

                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setMessage("91助手下载开始");
                // Reset to 0 of 100 on each start because the same dialog is reused across
                // downloads and would otherwise show the last percentage.
                downloadDialog.setProgress(0);
                downloadDialog.setMax(100);
                downloadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadSuccess() {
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
        public void onDownloadFailed() {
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
        public void onDownloadProgress(long downloadedSize, long totalSize) {
            try {
                if (downloadDialog != null) {
                    // Multiplies before dividing in long arithmetic so partial progress survives:
                    // 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50, whereas
                    // dividing first would give 0 until done. A totalSize of 0 shows 0 instead of
                    // dividing by zero.
                    int downloadPercent = (int) ((totalSize != 0) ? (100 * downloadedSize / totalSize) : 0);
                    downloadDialog.setProgress(downloadPercent);
                    downloadDialog.setMessage("91助手下载进行中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onInstallStart() {
            try {
                if (downloadDialog != null) {
                    // Install start only pins the bar at 100 and changes the message; the dialog
                    // stays visible until onInstallEnd.
                    downloadDialog.setProgress(100);
                    downloadDialog.setMessage("91助手安装开始");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onInstallEnd() {
            try {
                if (downloadDialog != null) {
                    // hide keeps the dialog object, so the next onDownloadStart reuses it.
                    downloadDialog.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same download handling as AssistantDownloadListener with its own messages, but installation
     * is shown in a separate spinner dialog that takes the place of the progress bar.
     */
    class AppDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(long totalSize) {
            try {
                if (downloadDialog == null) {
                    downloadDialog = new ProgressDialog(context);
                }
                if (installDialog != null) {
                    installDialog.hide();
                }
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setMessage("应用下载开始");
                downloadDialog.setProgress(0);
                downloadDialog.setMax(100);
                downloadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadSuccess() {
            try {
                if (downloadDialog != null) {
                    downloadDialog.setProgress(100);
                    downloadDialog.setMessage("应用下载成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadFailed() {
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
        public void onDownloadProgress(long downloadedSize, long totalSize) {
            try {
                if (downloadDialog != null) {
                    int downloadPercent = (int) ((totalSize != 0) ? (100 * downloadedSize / totalSize) : 0);
                    downloadDialog.setProgress(downloadPercent);
                    downloadDialog.setMessage("应用下载进行中");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInstallStart() {
            try {
                if (downloadDialog != null) {
                    // Swaps the progress bar for the install spinner.
                    downloadDialog.hide();
                }

                // Created once with its style and message, then reused by later installs; the
                // isShowing check avoids a second show if onInstallStart repeats.
                if (installDialog == null) {
                    installDialog = new ProgressDialog(context);
                    installDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    installDialog.setMessage("应用安装开始,请稍候...");
                }

                if (!installDialog.isShowing()) {
                    installDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInstallEnd() {
            try {
                // Hides both dialogs because either may be on screen, depending on whether
                // onInstallStart ran.
                if (downloadDialog != null) {
                    downloadDialog.hide();
                }

                if (installDialog != null) {
                    if (installDialog.isShowing()) installDialog.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
