/*
 * Provides static helpers for the app's update flow, plus assorted dialogs and view utilities.
 * Update checks fill an UpgradeInfo from the widget data manager's remote source, keyed by the app
 * id and the first city code. showUpgradeDialog or checkUpgradeResult then save the server's force
 * flag and route to the forced dialog, the normal dialog or a latest-version notice. ConfigHelper
 * is the shared state: keys such as force_update, updateHintDate and is_delay_date are written
 * here and read back on later calls to gate or throttle prompts. The remaining helpers build
 * rounded backgrounds, slide a tab indicator and size a ListView to its rows.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.ComFun.RootManager;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Module.UpdateModule;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.update.DowningTaskItem;
import com.nd.android.update.DownloadService;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.SysHelpFun;
import com.nd.rj.common.util.ComfunHelp;

import java.io.File;
import java.util.HashMap;

public class CommonUI
{
    /**
     * 创建带边框的圆角背景
     */
    public static GradientDrawable createRoundedBackground(int color, int strokeColor, int widthStroke, float radius)
    {
        // A new drawable is built on each call, so callers can change one without touching
        // another. The stroke width is taken in pixels as given, and the radius applies to all
        // four corners.
        GradientDrawable res = new GradientDrawable();
        res.setColor(color);
        res.setStroke(widthStroke, strokeColor);
        res.setCornerRadius(radius);
        return res;
    }

    /**
     * This is one process-wide mutable map open to any caller. HashMap does no locking, so
     * concurrent writers must synchronize among themselves.
     */
    public static HashMap<String, String> valueMap = new HashMap<String, String>();

    /**
     * Updating is allowed unless it is disabled forever. When it is disabled for a month, it is
     * allowed again only after more than 30 whole days since the stored is_delay_date. The method
     * locks on the class, as checkForceUpdate does.
     */
    public static synchronized boolean isUpdateAllowed(final Context context)
    {
        boolean flag = false;
        if (!AppConfig.GetInstance().DISABLE_UPDATE_FOREVER)
        {
            if (!AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH)
            {
                flag = true;
            } else
            {
                long delayDate = ConfigHelper.getInstance(context).getLong("is_delay_date", 0);
                // Integer division floors the result to whole days. A delay stored 30.9 days ago
                // gives 30 and stays blocked, while 31 days gives 31 and allows. The missing-key
                // default of 0 gives a huge day count and so allows, and a negative stored value
                // never allows.
                if (delayDate >= 0 && (System.currentTimeMillis() - delayDate) / 86400000L > 30)
                {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The check runs again only when force_update, saved by an earlier showUpgradeDialog or
     * checkUpgradeResult, is 1 and the network is available. The query runs on a new thread, and
     * its result is posted back so the dialog opens on the caller's thread.
     */
    public static synchronized void checkForceUpdate(final Context context)
    {
        if (!AppConfig.GetInstance().DISABLE_UPDATE_FOREVER)
        {
            if (HttpToolKit.isNetworkAvailable(context))
            {
                ConfigHelper helper = ConfigHelper.getInstance(context);
                int bforce = helper.getInt("force_update", 0);
                if (bforce == 1)
                {
                    // The no-argument Handler binds to the calling thread's Looper and throws if
                    // that thread has none, so this method must be called from a Looper thread
                    // such as the main thread.
                    Handler handler = new Handler()
                    {
                        public void handleMessage(android.os.Message msg)
                        {
                            try
                            {
                                // The cast expects the UpgradeInfo posted by the worker thread.
                                // Any exception from the dialog is printed and swallowed.
                                UpgradeInfo ui = (UpgradeInfo) msg.obj;
                                // isPackageVer is false here, so the version is compared against
                                // SystemVal.appVersionCode rather than the installed package
                                // version.
                                showUpgradeDialog(context, ui, false, false, false);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            super.handleMessage(msg);
                        }
                    };

                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // The remote check is a blocking network call, which is why it runs
                            // off the caller's thread.
                            WidgetDataManager cootekCommon = WidgetDataManager.getInstance(context);
                            UpgradeInfo upgrad = new UpgradeInfo();
                            String city = CityManager.getInstance().getCityCode(0);
                            boolean isSuccess = false;
                            isSuccess = cootekCommon.getRemoteDataSource().checkManualUpgrade(ComDataDef.CalendarData.GET_APPID(), city, upgrad);
                            // On failure nothing is posted and no dialog appears. The empty Bundle
                            // carries no extra data.
                            if (isSuccess)
                            {
                                Bundle b = new Bundle();
                                Message msg = handler.obtainMessage(0, upgrad);
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * The server's bUpdate flag is saved first so that checkForceUpdate sees it on later calls. A
     * version counts as newer when its versionCode exceeds the installed package version
     * (isPackageVer true) or SystemVal.appVersionCode (otherwise).
     */
    public static void showUpgradeDialog(final Context context, final UpgradeInfo info, final boolean alertSameVersion, final boolean bShowOftenInfo, Boolean isPackageVer)
    {
        boolean hasNew = false;
        final ConfigHelper config = ConfigHelper.getInstance(context);
        config.putInt("force_update", info.bUpdate);
        config.commit();
        if (isPackageVer)
        {
            hasNew = info.versionCode > SysHelpFun.getVersionNumber(context);
        } else
        {
            hasNew = info.versionCode > SystemVal.appVersionCode;
        }

        // 需要强制升级时由强制升级对话框处理
        if (hasNew && !showForceUpdateDialog(context, info))
        {
            // This point is reached only when a newer version exists and no forced dialog was
            // shown, because the && short-circuits. With bShowOftenInfo, a cancel within the last
            // 7 whole days suppresses the prompt: cancelled 6.5 days ago gives 6 and returns,
            // while 7 days gives 7 and shows.
            if (bShowOftenInfo)
            {
                long updateHintDate = config.getLong("updateHintDate", 0);
                if (updateHintDate > 0)
                {
                    long days = (System.currentTimeMillis() - updateHintDate) / 86400000L;
                    if (days < 7)
                    {
                        return;
                    }
                }
            }

            CommonAlertDialog builder = new CommonAlertDialog(context).build();
            builder.setMessage(R.string.update_new_version);
            builder.setTitle(R.string.update_msg);
            builder.setUseActivity(true);
            // The smart-update button is added only when iSdkUpdate is 1 and iSmartUpdateType is
            // 5. Otherwise the dialog offers just direct update and cancel.
            if (info.iSdkUpdate == 1 && info.iSmartUpdateType == 5)
            {
                builder.setPositiveButton(R.string.update_91sdk, new View.OnClickListener()
                {

                    public void onClick(View v)
                    {
                        Analytics.submitEvent(context, 480102, "智能升级");
                        UpdateModule.getInstance(context).checkUpdate(context, alertSameVersion);
                    }
                });
            }
            builder.setNeutralButton(R.string.update_self, new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    // The status-bar notification view is cleared before the download starts.
                    CalendarWeatherNotifyView.getInstance().cancelNotify(v.getContext());

                    Analytics.submitEvent(context, 480102, "直接升级");

                    // On API 23 or later, for devices matched by TelephoneUtil, the download URL
                    // goes to a browser activity instead. NEW_TASK lets it start even when the
                    // view's context is not an Activity.
                    if (ComfunHelp.isApiAtLeast23() && TelephoneUtil.isXiaomi())
                    {
                        // 通过浏览器下载
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(info.downUrl));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(browserIntent);
                    } else
                    {
                        // Otherwise DownloadService fetches the package as update.apk into the
                        // given directory, tagged with the calendar notification id.
                        DowningTaskItem taskItem = new DowningTaskItem();
                        taskItem.setSoftName(CalendarApp.getAppName(context));
                        taskItem.setDownloadDirPath("nd/91weather/update");
                        taskItem.setDownloadFileName("update.apk");
                        taskItem.setSoftUrl(info.downUrl);
                        taskItem.setSoftUid(ComDataDef.NOTIFY_ID.CALENDAR);
                        DownloadService.startDownload(context, taskItem);
                    }

                }
            });

            builder.setNegativeButton(R.string.cancel, new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    Analytics.submitEvent(context, 480102, "取消－用户点击");

                    // Only the throttled mode records the cancel time that the 7-day check above
                    // reads back.
                    if (bShowOftenInfo)
                    {
                        config.putLong("updateHintDate", System.currentTimeMillis());
                        config.commit();
                    }
                }
            });

            // The event is logged each time the normal dialog is about to be shown.
            Analytics.submitEvent(context, 480103, "普通自升级弹窗展示");

            builder.show();
        } else
        {
            // This branch runs both when no newer version exists and when the forced dialog has
            // just been shown.
            if (alertSameVersion)
            {
                showLatestVersionDialog(context);
            }
            // The path is relative, so it resolves against the process working directory. The file
            // is deleted only if it exists.
            File f = new File("nd/91weather/update", "update.apk.apk");
            if (f.exists())
            {
                f.delete();
            }
        }
    }

    /**
     * Shows a plain notice that the app is current. Its OK button only logs an event and is drawn
     * in the golden item colour.
     */
    public static void showLatestVersionDialog(final Context context)
    {
        CommonAlertDialog dlg = new CommonAlertDialog(context).build().setTitle(context.getString(R.string.update_msg))
                .setMessage(context.getString(R.string.version_is_last));
        dlg.setUseActivity(true);
        dlg.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Analytics.submitEvent(context, 480102, "取消－当前已是最新版本");
            }
        });
        dlg.getPositiveButton().setTextColor(context.getResources().getColor(R.color.common_almanac_item_golden));
        dlg.show();
    }

    /**
     * Unlike showUpgradeDialog, this compares no versions. It saves the force flag, then shows
     * either the forced dialog or, when alertSameVersion is true, a latest-version notice.
     */
    public static void checkUpgradeResult(final Context context, final UpgradeInfo info, final boolean alertSameVersion,
                                          final boolean useVersionFlag)
    {
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putInt("force_update", info.bUpdate);
        config.commit();
        if (!showForceUpdateDialog(context, info))
        {
            if (alertSameVersion)
            {
                CommonAlertDialog builder = new CommonAlertDialog(context).build();
                builder.setUseActivity(true);
                builder.setMessage(R.string.version_is_last);
                builder.setTitle(R.string.update_msg);
                builder.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Analytics.submitEvent(context, 480101, "取消－当前已是最新版本");
                    }
                });
                builder.show();
            }
            File f = new File("nd/91weather/update", "update.apk.apk");
            if (f.exists())
            {
                f.delete();
            }

        }
    }

    /**
     * The dialog applies only when bUpdate is 1 and the installed version is below lMinVer. For
     * example, installed 120 with lMinVer 125 shows it, while 125 does not. It cannot be cancelled
     * by back or an outside touch. The method returns true when it is shown so callers skip their
     * own prompts.
     */
    private static boolean showForceUpdateDialog(final Context context, final UpgradeInfo info)
    {
        int version = SysHelpFun.getVersionNumber(context);
        if (info.bUpdate == 1 && version < info.lMinVer)
        {
            CommonAlertDialog dlg = new CommonAlertDialog(context).build();
            dlg.setCancelable(false);
            dlg.setUseActivity(true);
            // Server text is used only when bShowInfo is 1 and sInfo is non-empty. Otherwise the
            // built-in forced-update message is shown.
            if (info.bShowInfo == 1 && !TextUtils.isEmpty(info.sInfo))
            {
                dlg.setMessage(info.sInfo);
            } else
            {
                dlg.setMessage(R.string.force_update_new_version);
            }
            dlg.setTitle(R.string.update_msg);
            if (info.iSdkUpdate == 1 && info.iSmartUpdateType == 5)
            {
                dlg.setPositiveButton(R.string.update_91sdk, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UpdateModule.getInstance(context).checkUpdate(context, false);
                    }
                });
            }
            dlg.setNeutralButton(R.string.update_self, new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    DowningTaskItem taskItem = new DowningTaskItem();
                    taskItem.setSoftName(CalendarApp.getAppName(context));
                    taskItem.setDownloadDirPath("nd/91weather/update");
                    taskItem.setDownloadFileName("update.apk");
                    taskItem.setSoftUrl(info.downUrl);
                    taskItem.setSoftUid(ComDataDef.NOTIFY_ID.CALENDAR);
                    DownloadService.startDownload(context, taskItem);
                }
            });
            dlg.setNegativeButton(R.string.cancel, new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Cancelling a forced update ends the app's own process instead of just
                    // closing the dialog.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dlg.show();
            return true;
        }
        return false;
    }

    public static void showNoNetworkDialog(final Activity activity)
    {
        CommonAlertDialog dlg = new CommonAlertDialog(activity).build().setTitle("没有可用的网络")
                .setMessage("是否对网络进行设置？");
        dlg.setPositiveButton(activity.getString(R.string.yes), new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // The explicit component targets the settings app's wireless screen, with request
                // code 2 for the result. If that fails, the general settings screen is tried. The
                // toast appears only when both fail.
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(cm);
                intent.setAction(Intent.ACTION_VIEW);

                try
                {
                    activity.startActivityForResult(intent, 2);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    try
                    {
                        Intent settings = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(settings);
                    } catch (Exception e2)
                    {
                        e.printStackTrace();
                        ToastUtil
                                .makeText(activity, "无法打开网络设置，请在系统的设置中进行设置。", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // With a null listener, the No button only dismisses the dialog.
        dlg.setNegativeButton(activity.getString(R.string.no), null);
        dlg.show();
    }

    /**
     * 接收器被禁用的提示对话框
     */
    public static void showRestoreDialog(final Context context)
    {
        // The dialog has three buttons. Restore hands over to RootManager.promptTransfer,
        // next_hint only dismisses, and not_hint stores receiver_disabled_hint as true.
        new CommonAlertDialog(context).build().setTitle(R.string.dialog_title).setMessage(R.string.disabled_hint)
                .setPositiveButton(R.string.restore, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        (new RootManager(context)).promptTransfer(context);
                    }
                }).setNegativeButton(R.string.next_hint, null).setNeutralButton(R.string.not_hint, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ConfigHelper config = ConfigHelper.getInstance(context);
                config.putBoolean("receiver_disabled_hint", true);
                config.commit();
            }
        }).show();
    }


    /**
     * 安装在SDCARD的提示
     */
    public static void showInstallSdcardDialog(final Context context)
    {
        // The setting button opens this package's system app settings. not_hint stores
        // install_sdcard_hint as true.
        CommonAlertDialog dialog = new CommonAlertDialog(context).build()
                .setTitle(context.getString(R.string.dialog_title)).setMessage(context.getString(R.string.install_sdcard_hint));
        dialog.setPositiveButton(context.getString(R.string.setting), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                com.nd.calendar.util.CalendarUtils.openAppSettings(context, context.getPackageName());
            }
        });
        dialog.setNegativeButton(context.getString(R.string.not_hint), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ConfigHelper config = ConfigHelper.getInstance(context);
                config.putBoolean("install_sdcard_hint", true);
                config.commit();
            }
        });
        dialog.show();
    }

    /**
     * Slides tab_curtain sideways from its last stored x to sit centred under views[idx], then
     * enables every tab except the selected one. An out-of-range idx is caught, and nothing
     * happens.
     */
    public static void animateTabSelection(View tab_curtain, View[] views, int idx, Animation.AnimationListener listener)
    {
        View newView = null;
        try
        {
            newView = views[idx];
        } catch (Exception e)
        {

        }
        if (newView != null)
        {
            int padding = 0;
            // When the tab is wider than the curtain, half the difference centres it. A 120 px tab
            // with an 80 px curtain gives padding 20, and a tab at left 240 then gives curr 260.
            if (newView.getMeasuredWidth() - tab_curtain.getMeasuredWidth() > 0)
            {
                padding = (newView.getMeasuredWidth() - tab_curtain.getMeasuredWidth()) >> 1;
            }
            // 从上次记录的位置移动到新选中的位置
            int prev = tab_curtain.getTag() != null ? (Integer) tab_curtain.getTag() : padding;

            int curr = padding + newView.getLeft();
            // The tag holds the curtain's last target x, which becomes the start of the next
            // slide; the first call starts from padding. The views must already be measured and
            // laid out for these values to hold.
            tab_curtain.setTag(curr);

            TranslateAnimation ta = new TranslateAnimation(prev, curr, 0, 0);
            // Filling before and after keeps the curtain drawn at curr once the animation ends,
            // because the view itself never moves.
            ta.setFillEnabled(true);
            ta.setFillBefore(true);
            ta.setFillAfter(true);
            // Without a listener the curtain jumps instantly with duration 0. With a listener it
            // slides over 250 ms and reports to that listener.
            if (listener == null)
            {
                ta.setDuration(0);
            } else
            {
                ta.setDuration(250);
                ta.setAnimationListener(listener);
            }
            tab_curtain.startAnimation(ta);

            for (View vs : views)
            {
                // Disabled views receive no clicks, so the selected tab cannot be picked again
                // until another tab is chosen.
                vs.setEnabled(vs != newView);
            }
        }
    }

    /**
     * Fixes the list's layout height to the sum of its rows plus dividers. With attachToRoot true,
     * every row is measured; with false, row 0 is measured and multiplied by the count, which
     * assumes equal row heights. A null adapter leaves the height unchanged.
     */
    public static void setListViewHeight(ListView list, boolean attachToRoot)
    {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        try
        {
            if (attachToRoot)
            {
                for (int i = 0; i < count; i++)
                {
                    View listItem = listAdapter.getView(i, null, list);
                    // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
                    // height rather than one limited by the list.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            } else
            {
                if (count > 0)
                {
                    View listItem = listAdapter.getView(0, null, list);
                    listItem.measure(0, 0);
                    totalHeight = listItem.getMeasuredHeight() * (count);
                }
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            if (count > 0)
            {
                // Dividers sit only between rows. For example, 3 rows of 50 px with 2 px dividers
                // give 150 + 2 × 2 = 154. An empty adapter gives height 0.
                params.height = totalHeight + (list.getDividerHeight() * (count - 1));
            } else
            {
                params.height = 0;
            }
            list.setLayoutParams(params);
        } catch (Exception e)
        {
            // Any failure, such as null layout params, is printed and leaves the height as it was.
            e.printStackTrace();
        }
    }

    /**
     * 获取并保存升级信息
     */
    public static boolean saveUpgradeInfo(Context context, UpgradeInfo upgradeInfo)
    {
        // Runs the regular upgrade check, filling upgradeInfo in place. On success it stores the
        // holiday data version, game-stop flag, scene-image flag, data source and check time. It
        // is a blocking call. It returns false on failure, and any exception is swallowed.
        boolean flag = false;

        try
        {
            boolean success = WidgetDataManager.getInstance(context).getRemoteDataSource().checkUpgrade(ComDataDef.CalendarData.GET_APPID(), CityManager.getInstance().getCityCode(0), upgradeInfo);
            if (success)
            {
                ConfigHelper config = ConfigHelper.getInstance(context);
                config.putInt("serverHolidayMaxVer", upgradeInfo.holidayVer);
                config.putInt("gamesoft_stop", upgradeInfo.isGameStop);
                config.putInt("scene_image_flag", upgradeInfo.iImageFlag);
                config.putInt("data_source", upgradeInfo.iDataSour);

                // updateCheckDate records when a check last succeeded. Nothing is written on
                // failure.
                config.putLong("updateCheckDate", System.currentTimeMillis());
                config.commit();
                flag = true;
            }
        } catch (Exception e)
        {

        }
        return flag;
    }

    /**
     * 查询升级信息
     */
    public static boolean queryUpgradeInfo(Context context, UpgradeInfo upgradeInfo)
    {
        // Runs the same manual-upgrade query as checkForceUpdate's worker, filling upgradeInfo
        // without saving anything. Any exception gives false.
        boolean flag = false;
        try
        {
            boolean success = WidgetDataManager.getInstance(context).getRemoteDataSource().checkManualUpgrade(ComDataDef.CalendarData.GET_APPID(), CityManager.getInstance().getCityCode(0), upgradeInfo);
            if (success)
            {
                flag = true;
            }
        } catch (Exception e)
        {
        }
        return flag;
    }

    /**
     * 开启定位服务对话框
     */
    public static void showLocationDisabledDialog(final Context context)
    {
        // The positive button opens the location source settings, and a failure to start them is
        // only printed. The ignore button just dismisses the dialog.
        CommonAlertDialog dlg = new CommonAlertDialog(context).build().setTitle("未开启定位服务")
                .setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
        dlg.setPositiveButton("打开定位服务", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        dlg.setNegativeButton("忽略", null);
        dlg.show();
    }

    public interface IOnDownLoad
    {
        void onDownload();
    }

}
