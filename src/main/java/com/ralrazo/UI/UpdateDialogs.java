/*
 * Decides whether and how to offer an app upgrade, and also holds general UI and data helpers used
 * across the app. Server upgrade data arrives in an UpgradeInfo. handleUpgradeInfo and
 * showUpgradeDialog first store its force flag under "force_update" in ConfigHelper, then compare
 * version codes and show a blocking mandatory dialog, a snoozable normal dialog or a
 * latest-version notice. On a later run, checkForceUpdate reads that stored flag, fetches fresh
 * data on a worker thread and posts it back through a Handler to those same dialog methods. The
 * other helpers build prompts, size list views, animate tab indicators, resolve the current city
 * and copy server settings into ConfigHelper.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.baidu.assistant.model.AssistantInfo;
import com.ralrazo.UI.baidu.assistant.BaiduAssistantManager;
import com.ralrazo.UI.baidu.assistant.BaiduAssistantUtil;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;
import com.ralrazo.core.SystemAppConverter;
import com.ralrazo.ComFun.BytesToMb;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.account.UpdateManager;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.update.DownloadService;
import com.nd.android.update.UpdateTaskInfo;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.almanac.RemoteDataSource;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.common.TelephoneUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Every method is static and receives the Context it needs; the only shared field is the public
 * cache map.
 */
public class UpdateDialogs {

    /**
     * Returns false when updates are disabled for good and true when the one-month pause is off.
     * Otherwise it returns true only once more than 30 whole days have passed since the time
     * stored under "is_delay_date". Synchronized on the class, like checkForceUpdate.
     */
    public synchronized static boolean isUpdateAllowed(Context context) {
        if (AppConfig.GetInstance().DISABLE_UPDATE_FOREVER) {
            return false;
        } else if (!AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH) {
            return true;
        }
        long nextUpTime = ConfigHelper.getInstance(context).getLong("is_delay_date", 0);
        if (nextUpTime >= 0) {
            // 86400000 ms = one day
            long day = (System.currentTimeMillis() - nextUpTime) / 86400000L;
            if (day > 30) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thin wrapper kept so callers in the UI layer do not depend on NetworkUtil directly.
     */
    public final static boolean isNetworkReachable( Context activity) {
        return NetworkUtil.isNetworkReachable(activity);
    }

    /**
     * Runs only when the previous upgrade handling stored force_update == 1 and a network is
     * available. It refetches upgrade data and the assistant info in the background, then shows a
     * dialog from the handler. Every dialog call passes false for the latest-version notice, the
     * 7-day snooze and showIgnoreButton, so versions are compared against
     * AppConstants.CURRENT_VERSION_CODE.
     */
    public synchronized static void checkForceUpdate(final Context context) {
        if (AppConfig.GetInstance().DISABLE_UPDATE_FOREVER)
            return;
        if (!NetworkUtil.isNetworkAvailable(context))
            return;
        ConfigHelper config = ConfigHelper.getInstance(context);
        if (config.getInt("force_update", 0) == 1) {
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the main thread; the dialogs below are then
            // shown on that thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    try {
                        UpgradeInfo info = (UpgradeInfo)msg.obj;
                        AssistantInfo asInfo = (AssistantInfo) msg.getData().getSerializable("updateInfoForBaiduAssistant");
                        // Without an assistant download URL, the plain CommonAlertDialog flow is
                        // used. With one, the custom layout with the assistant option is used only
                        // when iSmartUpdateType is 5.
                        if(asInfo.getDownloadUrl() == null || TextUtils.isEmpty(asInfo.getDownloadUrl())) {
                            handleUpgradeInfo(context, info, false, false, false);
                        }else{
                            if(info.iSmartUpdateType == 5){
                                showUpgradeDialog(context, info, false, false, false, asInfo);
                            }else{
                                handleUpgradeInfo(context, info, false, false, false);
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    super.handleMessage(msg);
                }
            };
            // The remote check and the assistant request run on a new thread. A message is posted
            // only when checkManualUpgrade returns true, so a failed check leaves the user with no
            // dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String cityCode = getCityCode(context);
                    WidgetDataManager manager = WidgetDataManager.getInstance(context);
                    UpgradeInfo upgradeInfo = new UpgradeInfo();
                    boolean enableSmartUpdate = manager.getRemoteDataSource().checkManualUpgrade(ComDataDef.CalendarData.GET_APPID(), cityCode, upgradeInfo);
                    if(enableSmartUpdate){
                        AssistantInfo assistantInfo = new AssistantInfo();
                        // The assistant info is filled before it goes into the Bundle, so the
                        // handler always finds the key, even if the request fetched nothing and
                        // the URL stays empty.
                        sendBaiduAssistantRequest(context, assistantInfo);
                        Bundle bd = new Bundle();
                        bd.putSerializable("updateInfoForBaiduAssistant", assistantInfo);
                        android.os.Message msg = handler.obtainMessage(0,upgradeInfo);	
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Shows the blocking upgrade layout only when the server marks the update as mandatory
     * (bUpdate == 1) and the installed version code is below lMinVer. It returns true when shown,
     * which tells showUpgradeDialog to skip its normal dialog.
     */
    private static boolean showMandatoryUpgrade(final Context context, final UpgradeInfo info, AssistantInfo assistantInfo) {
        int myVersionCode = TelephoneUtil.getVersionCode(context);
        if (info.bUpdate == 1 && myVersionCode < info.lMinVer) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View layout = mInflater.inflate(R.layout.upgrade_layout, null);          
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so back and outside taps cannot dismiss it; the user must pick one
            // of the layout's buttons.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();	                         
            dialog.show();   
            // The layout is set after show(), so it replaces the content the dialog installs when
            // it is first shown.
            dialog.getWindow().setContentView(layout);
            layout.findViewById(R.id.closeUpgrade)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {	   
                            dialog.dismiss();
                            // Closing a mandatory upgrade ends the whole process rather than just
                            // the dialog, so the out-of-date version cannot keep running.
                            android.os.Process.killProcess(android.os.Process.myPid());   							
                        }
                    });
            layout.findViewById(R.id.normalUpgrade).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();  
                            UpdateTaskInfo taskInfo = new UpdateTaskInfo();
                            taskInfo.setTitle(context.getString(R.string.app_name));
                            // The same sub-directory, file name and notify id are used by every
                            // download started in this class.
                            taskInfo.setSubDir("nd/91weather/update");
                            taskInfo.setFileName("update.apk");
                            taskInfo.setUrl(info.downUrl);
                            taskInfo.setNotifyId(ComDataDef.NOTIFY_ID.CALENDAR);
                            DownloadService.startDownload(context, taskInfo);                            	                                                        
                        }
                    });
            // The smart-upgrade view gets a click handler only when the assistant offered a
            // non-empty download URL; otherwise tapping it does nothing.
            if(assistantInfo != null && assistantInfo.getDownloadUrl() != null && !TextUtils.isEmpty(assistantInfo.getDownloadUrl())){
                layout.findViewById(R.id.smartUpgrade).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Launches the assistant when the installed one is a supported version,
                        // otherwise downloads it first.
                        if (BaiduAssistantUtil.isAssistantVersionSupported(context)) {
                            BaiduAssistantManager.getInstance(context).launchAssistant();
                        } else {
                            BaiduAssistantManager.getInstance(context).downloadAssistant();
                        }                               
                    }
                });
            }
            return true;
        } 
        return false;
    } 
	
	/**
	 * Normal upgrade flow built on CommonAlertDialog. It stores bUpdate as "force_update" for the
	 * next checkForceUpdate, offers the forced dialog first, and otherwise shows an optional
	 * update dialog, subject to the 7-day snooze when isCheckHintDate is set.
	 */
	public static void handleUpgradeInfo(final Context context, final UpgradeInfo info, boolean isShowLatestVersion, boolean isCheckHintDate, Boolean showIgnoreButton) {
		ConfigHelper config = ConfigHelper.getInstance(context);
		config.putInt("force_update", info.bUpdate);
		config.commit();
		
		boolean need2update = false;
		// With showIgnoreButton, the server version is compared with the version code read from
		// the installed package; without it, it is compared with the compiled-in constant.
		// Example: server 120 against installed 118 gives need2update = true.
		if(showIgnoreButton) {
			if(info.versionCode > TelephoneUtil.getVersionCode(context)) {
				need2update = true;	
        	}
        }else{
			if(info.versionCode > AppConstants.CURRENT_VERSION_CODE) {
				need2update = true;	
        	}
        }
        // The else branch also runs when the forced update dialog was shown
        if (need2update && !showForceUpdateDialog(context, info)) {
        		// Snooze check. If the user cancelled 3 days ago, day is 3, which is under 7, so
        		// nothing is shown. After 7 or more days, or when no date was ever stored (0), the
        		// dialog appears.
        		if (isCheckHintDate) {
					long last = config.getLong("updateHintDate", 0);
					if (last > 0) {
						long day = (System.currentTimeMillis() - last) / 86400000L;
						if (day < 7) {
							return;
						}
					}
				}
				
        		CommonAlertDialog dialog = new CommonAlertDialog(context).build();
    	        dialog.setMessage(R.string.update_new_version);
    	        dialog.setTitle(R.string. update_msg);
    	        // The SDK-update button is offered only when the server enables it (iSdkUpdate ==
    	        // 1) together with smart update type 5.
    	        if (info.iSdkUpdate == 1 && info.iSmartUpdateType == 5) {
					dialog.setPositiveButton(R.string.update_91sdk, 
						    new View.OnClickListener() {
					            @Override  
					            public void onClick(View v) { 
					            	Analytics.submitEvent(context, 480102, "智能升级");
									UpdateManager.getInstance(context).checkUpdate(context, isShowLatestVersion);
					            }  
					        });
				} 
    	        
    	        dialog.setNeutralButton(R.string.update_self, 
					    new View.OnClickListener() {  
				            @Override  
				            public void onClick(View v) {
                                CalendarWeatherNotifyView.getInstance().cancelNotify(v.getContext());
				            	Analytics.submitEvent(context, 480102, "直接升级");
				            	// On API 23+ restricted ROMs, the download URL is handed to
				            	// whatever activity views it, instead of DownloadService. NEW_TASK
				            	// lets this start from a non-activity context.
				            	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && AppVersionUtil.isRestrictedRom()) {
					            	Intent intent = new Intent(Intent.ACTION_VIEW);  
					                intent.setData(Uri.parse(info.downUrl));  
					                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					                v.getContext().startActivity(intent);
				            	} else {
				            		UpdateTaskInfo taskInfo = new UpdateTaskInfo();
	                                taskInfo.setTitle(context.getString(R.string.app_name));
	                                taskInfo.setSubDir("nd/91weather/update");
	                                taskInfo.setFileName("update.apk");
	                                taskInfo.setUrl(info.downUrl);
	                                taskInfo.setNotifyId(ComDataDef.NOTIFY_ID.CALENDAR);
	                                DownloadService.startDownload(context, taskInfo);
				            	}
				            }  
				        });
    	        
                dialog.setNegativeButton(R.string.cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
								Analytics.submitEvent(context, 480102, "取消－用户点击");
								// Only cancelling records the snooze time; choosing an update
								// button leaves the stored date untouched.
								if (isCheckHintDate) {
									config.putLong("updateHintDate", System.currentTimeMillis());
									config.commit();
								}
								
                            }
                        });
                Analytics.submitEvent(context, 480103, "普通自升级弹窗展示");
    	        dialog.show();
        } else {
            // Reached when no newer version exists or when the forced dialog was shown. The
            // latest-version notice appears only in the first case and only if the caller asked
            // for it.
            if(isShowLatestVersion){
                showLatestVersionDialog(context);
            }
            // This path is relative and not tied to the sub-directory used for downloads, so it
            // resolves against the process working directory.
            File file = new File("nd/91weather/update", "update.apk.apk");
    		if  (file.exists()) {
    			file.delete();
    		}
        }
	}	
	
    /**
     * Informational only; the OK button just records an analytics event before the dialog closes.
     */
    public static void showLatestVersionDialog(final Context context){
        CommonAlertDialog dialog = new CommonAlertDialog(context)
                .build().setTitle(context.getString(R.string.update_msg))
                .setMessage(context.getString(R.string.version_is_last));
        dialog.setPositiveButton(context.getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.submitEvent(context,
                                480102,
                                "取消－当前已是最新版本");
                    }
                });
        
        dialog.getMessageView().setTextColor(context.getResources().getColor(R.color.common_almanac_item_golden));
        dialog.show();
    }
    
	/**
	 * Entry point for user-started checks. showIgnoreButton is true, so the installed package
	 * version is compared, and no assistant info is passed, so the smart-upgrade option stays
	 * inactive.
	 */
	public static void startUpgradeCheck(Context context, UpgradeInfo info, boolean isShowLatestVersion, boolean isCheckHintDate) {
		showUpgradeDialog(context, info, isShowLatestVersion, isCheckHintDate, true, null);
	}
	
	/**
	 * Same decision sequence as handleUpgradeInfo: store the force flag, compare versions, try the
	 * mandatory dialog, apply the 7-day snooze. The normal prompt, however, is the custom
	 * upgrade_layout, which can include the assistant option and package sizes.
	 */
	public static void showUpgradeDialog(final Context context,final UpgradeInfo info, boolean isShowLatestVersion, 
            boolean isCheckHintDate, Boolean showIgnoreButton, AssistantInfo assistantInfo) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putInt("force_update", info.bUpdate);
        config.commit();

        boolean need2update = false;
        if (showIgnoreButton) {
            if (info.versionCode > TelephoneUtil.getVersionCode(context)) {
                need2update = true;
            }
        } else {
            if (info.versionCode > AppConstants.CURRENT_VERSION_CODE) {
                need2update = true;
            }
        }
        // The else branch also runs when the mandatory upgrade dialog was shown
        if (need2update && !showMandatoryUpgrade(context, info, assistantInfo)) {
                // Same snooze rule as in handleUpgradeInfo: a cancel recorded fewer than 7 whole
                // days ago suppresses the dialog.
                if (isCheckHintDate) {
                    long last = config.getLong("updateHintDate", 0);
                    if (last > 0) {
                        long day = (System.currentTimeMillis() - last)
                                / 86400000L;
                        if (day < 7) {
                            return;
                        }
                    }
                }
				
                LayoutInflater mInflater = LayoutInflater.from(context);
                View layout = mInflater.inflate(R.layout.upgrade_layout, null);          
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final AlertDialog dialog = builder.create() ;	  
                Analytics.submitEvent(context, 480103, "百助自升级弹窗展示");
                dialog.show();   
                // Unlike the mandatory variant, this dialog stays cancelable, and the close button
                // writes the snooze date when isCheckHintDate is set.
                dialog.getWindow().setContentView(layout);
                layout.findViewById(R.id.closeUpgrade)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {	   
                                dialog.dismiss();
                                Analytics.submitEvent(context, 480101, "取消－用户点击");
                                if (isCheckHintDate) {
                                    config.putLong("updateHintDate", System.currentTimeMillis());
                                    config.commit();
                                }
                            }
                        });
                layout.findViewById(R.id.normalUpgrade).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();  
                                Analytics.submitEvent(context, 480101, "普通升级");
                                UpdateTaskInfo taskInfo = new UpdateTaskInfo();
                                taskInfo.setTitle(context.getString(R.string.app_name));
                                taskInfo.setSubDir("nd/91weather/update");
                                taskInfo.setFileName("update.apk");
                                taskInfo.setUrl(info.downUrl);
                                taskInfo.setNotifyId(ComDataDef.NOTIFY_ID.CALENDAR);
                                DownloadService.startDownload(context, taskInfo);                                                                           
                            }
                        });
                // The size rows and the smart-upgrade handler are filled only when the assistant
                // supplied a non-empty download URL; otherwise the layout's defaults stay as they
                // are.
                if(assistantInfo != null && assistantInfo.getDownloadUrl() != null && !TextUtils.isEmpty(assistantInfo.getDownloadUrl())){
                    TextView apkSize = (TextView) layout.findViewById(R.id.tv_size);
                    if(assistantInfo.getSize() != null && !TextUtils.isEmpty(assistantInfo.getSize())){
                        // Sizes arrive as decimal byte-count strings. The full package size is
                        // struck through, and the patch size is shown beside it as the smaller
                        // alternative.
                        apkSize.setText(BytesToMb.formatSize(Long.parseLong(assistantInfo.getSize())));
                        apkSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    TextView patchSize = (TextView) layout.findViewById(R.id.tv_patchsize);
                    if(assistantInfo.getPatchSize() != null && !TextUtils.isEmpty(assistantInfo.getPatchSize())){
                        patchSize.setText(BytesToMb.formatSize(Long.parseLong(assistantInfo.getPatchSize())));
                    }
                    layout.findViewById(R.id.smartUpgrade).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Analytics.submitEvent(context, 480101, "智能升级");
                            if (BaiduAssistantUtil.isAssistantVersionSupported(context)) {
                                BaiduAssistantManager.getInstance(context).launchAssistant();
                            } else {
                                BaiduAssistantManager.getInstance(context).downloadAssistant();
                            }                               
                        }
                    });
                }
		} else {
			
			// Here the latest-version notice is a plain AlertDialog, not the CommonAlertDialog
			// used by showLatestVersionDialog.
			if (isShowLatestVersion) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.version_is_last);
				builder.setTitle(R.string.update_msg);
				builder.setPositiveButton(R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dlg, int which) {
		                        dlg.dismiss();
		                        Analytics.submitEvent(context, 480101, "取消－当前已是最新版本");
		                    }
		                });
				builder.create().show();
			}
			
	        File file = new File("nd/91weather/update", "update.apk.apk");
    		if  (file.exists()) {
    			file.delete();
    		}
		}
    }
	
	/**
	 * Forced variant for the CommonAlertDialog flow. It uses the same bUpdate == 1 and lMinVer
	 * test as showMandatoryUpgrade and returns true when it shows a dialog.
	 */
	private static boolean showForceUpdateDialog(final Context context, final UpgradeInfo info) {
		
        int myVersionCode = TelephoneUtil.getVersionCode(context);
        if (info.bUpdate == 1 && myVersionCode < info.lMinVer) {
            CommonAlertDialog dialog = new CommonAlertDialog(context).build();
            dialog.setCancelable(false);
            // The server's own text is used only when bShowInfo is 1 and sInfo is non-empty;
            // otherwise the built-in forced-update string is used.
            if ((info.bShowInfo == 1) && !TextUtils.isEmpty(info.sInfo)) {
                 dialog.setMessage(info.sInfo);
            } else {
                dialog.setMessage(R.string.force_update_new_version);
            }
            dialog.setTitle(R.string.update_msg);
            if (info.iSdkUpdate == 1 && info.iSmartUpdateType == 5) {
            	dialog.setPositiveButton(R.string.update_91sdk, 
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    UpdateManager.getInstance(context).checkUpdate(context, false);  
                            }
                        });
			} 
            
            dialog.setNeutralButton(R.string.update_self, 
				    new View.OnClickListener() {  
			            @Override  
			            public void onClick(View v) {
                        UpdateTaskInfo taskInfo = new UpdateTaskInfo();
                        taskInfo.setTitle(context.getString(R.string.app_name));
                        taskInfo.setSubDir("nd/91weather/update");
                        taskInfo.setFileName("update.apk");
                        taskInfo.setUrl(info.downUrl);
                        taskInfo.setNotifyId(ComDataDef.NOTIFY_ID.CALENDAR);
                        DownloadService.startDownload(context, taskInfo);
			            }  
			        });
            
            dialog.setNegativeButton(R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling a forced update ends the process, as the mandatory
                            // layout's close button does.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            dialog.show();
            return true;
        } 
        return false;
    } 
	
	/**
	 * Offers to open network settings. The settings screen is requested from the given activity,
	 * so a result with request code 2 returns to that activity's onActivityResult.
	 */
	public static void showNoNetworkDialog(final Activity activity) {
		CommonAlertDialog dialog = new CommonAlertDialog(activity).build();
        dialog.setTitle("没有可用的网络");
        dialog.setMessage("是否对网络进行设置？");
        dialog.setPositiveButton(activity.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent("/");
                // Tries the wireless settings screen first. The action set on the next line
                // replaces the placeholder action given to the constructor.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                intent.setAction(Intent.ACTION_VIEW);
                try {
    	            activity.startActivityForResult(intent, 2);
                } catch(Exception e) {
                	e.printStackTrace();
                	// Falls back to the general settings screen, and shows a toast only if that
                	// also cannot be started.
                	try {
        	            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch(Exception e2) {
                    	e2.printStackTrace();
            		    Toast.makeText(activity, "无法打开网络设置，请在系统的设置中进行设置。",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.no), null);
        dialog.show();
    }
	
	/**
	 * The neutral choice stores "receiver_disabled_hint" = true to remember that the user declined
	 * further hints. The negative choice passes no listener, so it only closes the dialog.
	 */
	public static void showReceiverDisabledHint(final Context context) {
		CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        dialog.setTitle(R.string.dialog_title);
        dialog.setMessage(R.string.disabled_hint);
        dialog.setPositiveButton(R.string.restore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SystemAppConverter.disableWidgetComponents(context);
            }
        });
        dialog.setNegativeButton(R.string.next_hint, null);
        dialog.setNeutralButton(R.string.not_hint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			ConfigHelper config = ConfigHelper.getInstance(context);
            	config.putBoolean("receiver_disabled_hint", true);
            	config.commit();
            }
        });
        dialog.show();
    }
	
	/**
	 * Same pattern as the receiver hint: the positive button opens this app's system settings
	 * page, and the negative one stores "install_sdcard_hint" = true.
	 */
	public static void showInstallSdcardHint(final Context context) {
		CommonAlertDialog dialog = new CommonAlertDialog(context).build();
		dialog.setTitle(context.getString(R.string.dialog_title));
        dialog.setMessage(context.getString(R.string.install_sdcard_hint));
        
        dialog.setPositiveButton(context.getString(R.string.setting),
				new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	CalendarUtils.openAppSettings(context, context.getPackageName());
		            }
		        });

        dialog.setNegativeButton(context.getString(R.string.not_hint),
				new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	ConfigHelper config = ConfigHelper.getInstance(context);
						config.putBoolean("install_sdcard_hint", true);
						config.commit();
		            }
		        });

        dialog.show();
	}
	
	/**
	 * Slides the indicator under tabs[index], centred within that tab, and disables the selected
	 * tab while enabling the others. An index outside the array is caught and leaves everything
	 * unchanged.
	 */
	public static void moveTabIndicator(View indicator, View[] tabs, final int index,
			final Animation.AnimationListener listener) {
		View current = null;
		try {
			current = tabs[index];
		} catch (Exception e) {}

		if (current != null) {
			// Half the width difference centres the indicator. Example: tab 120 px, indicator 40
			// px gives offset 40; if the tab's left is 240, the target becomes 280. An indicator
			// wider than the tab is clamped to offset 0.
			int offset = (current.getMeasuredWidth() - indicator.getMeasuredWidth()) >> 1;
			if (offset <= 0) {
				offset = 0;
			}

			// The tag holds the last target, so each animation starts where the previous one
			// ended. On the first call there is no tag, so it starts at the bare offset.
			int from = indicator.getTag() == null ? offset : (Integer) indicator.getTag();
			int to = (offset + current.getLeft());
			indicator.setTag(Integer.valueOf(to));

			TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
			// Fill before and after keeps the indicator at the end position, because a
			// TranslateAnimation moves only the drawing, not the view's layout.
			anim.setFillEnabled(true);
			anim.setFillBefore(true);
			anim.setFillAfter(true);
			// Without a listener the move is instant (duration 0); with one it takes 250 ms and
			// reports its progress to the listener.
			if (listener == null) {
				anim.setDuration(0);
			} else {
				anim.setDuration(250);
				anim.setAnimationListener(listener);
			}

			indicator.startAnimation(anim);
			
			for (View view : tabs) {
				view.setEnabled(view != current);
			}
		}
	}
	
	public static HashMap<String, String> cache = new HashMap<String, String>();
	
	/**
	 * Sets the list's height to show every row without scrolling. When withBarWidth is true, each
	 * row is measured separately; otherwise the first row's height is used for all rows. A list
	 * without an adapter is left alone.
	 */
	public static void setListViewHeightByItems(ListView listview, boolean withBarWidth) {
		ListAdapter adapter = listview.getAdapter();
		if (adapter != null) {
			final int count = adapter.getCount();
			try {
				int totalHeight = 0;
				if (withBarWidth) {
					for (int i = 0; i < count; i++) {
						View listItem = adapter.getView(i, null, listview);
						// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
						// height, unconstrained by the list.
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
				} else {
					if (count > 0) {
						View listItem = adapter.getView(0, null, listview);
						listItem.measure(0, 0);
						totalHeight = listItem.getMeasuredHeight() * count;
					}
				}
				
				ViewGroup.LayoutParams params = listview.getLayoutParams();
				if (count > 0) {
					// Dividers sit only between rows. Example: 3 rows of 50 px with 2 px dividers
					// give 150 + 2 * 2 = 154. An empty list gets height 0.
					params.height = totalHeight + listview.getDividerHeight() * (count - 1);
				} else {
					params.height = 0;
				}
				listview.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the stored current city's code. If that city is missing or has the code "000000000",
	 * it uses the first entry of the city repository, treating the same code there as no city. It
	 * returns null when neither yields a code.
	 */
	public static String getCityCode(final Context context) {
		String code = null; 
		WidgetDataManager manager = WidgetDataManager.getInstance(context);
		CityInfo city = manager.getAppDataStore().loadCity(context, -1);
		if (city != null && "000000000".equals(city.getCode())) {
			city = null;
		}
		if (city != null) {
			code = city.getCode();
		} else {
			CityRepository cityData = manager.getCityRepository();
			int idx = cityData.getFirstCityId(context);
			// Only positive ids are looked up, so a non-positive result from getFirstCityId means
			// no fallback city.
			if (idx > 0) {
				code = cityData.getCityCodeAt(context, idx);
				if (!TextUtils.isEmpty(code)) {
					if (code.equals("000000000")) {
						code = null;
					}
				}
			}
		}
		
		return code;
	}
	
	/** A rectangle of color with rounded corners of radius and a border of widthStroke in strokeColor. */
	public static GradientDrawable createRoundedBackground(int color, int strokeColor, int widthStroke, float radius) {
		GradientDrawable res = new GradientDrawable();
		res.setColor(color);
		res.setStroke(widthStroke, strokeColor);
		res.setCornerRadius(radius);
		return res;
	}

	/**
	 * Copies at most the top AppConstants.MAX_HEIGHTS[1] rows of the source into a new RGB_565
	 * bitmap, which has no alpha channel. A null or zero-height source gives null.
	 */
	public static Bitmap cropBitmapHeight(Bitmap source) {
		// h is the smaller of the two heights. Example: with a limit of 600, an 800-px-high source
		// gives 600, and a 400-px one keeps all 400 rows.
		int h = source == null ? 0 : (AppConstants.MAX_HEIGHTS[1] > source.getHeight() ? source.getHeight() : AppConstants.MAX_HEIGHTS[1]);
		Bitmap out = null;
		if (source != null) {
			if (h > 0) {
				out = Bitmap.createBitmap(source.getWidth(), h, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(out);
				// The source and destination rectangles are identical, so rows are copied unscaled
				// from the top edge.
				canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), h), new Rect(0, 0, source.getWidth(), h),
						new Paint());
			}
		}
		
		return out;
	}

	/**
	 * Same lookup order as getCityCode, but returns the city name. The "000000000" check is
	 * applied to the stored city's code and to the repository's name.
	 */
	public static String getCityName(final Context context) {
		String code = null; 
		WidgetDataManager manager = WidgetDataManager.getInstance(context);
		CityInfo city = manager.getAppDataStore().loadCity(context, -1);
		if (city != null && "000000000".equals(city.getCode())) {
			city = null;
		}
		if (city != null) {
			code = city.getName();
		} else {
			CityRepository cityData = manager.getCityRepository();
			int idx = cityData.getFirstCityId(context);
			if (idx > 0) {
				code = cityData.getCityNameAt(context, idx);
				if (!TextUtils.isEmpty(code)) {
					if (code.equals("000000000")) {
						code = null;
					}
				}
			}
		}
		
		return code;
	}
	
    /**
     * Asks the server for upgrade and configuration data for the current city. Only when
     * checkUpgrade succeeds does it write the returned values into ConfigHelper and return true.
     * Any exception is swallowed and reported as false.
     */
    public static boolean syncServerInfo(final Context context, UpgradeInfo info) {
        try {
    		WidgetDataManager manager = WidgetDataManager.getInstance(context);
    		RemoteDataSource data = manager.getRemoteDataSource();
    		
    		String code = getCityCode(context);
			if (data.checkUpgrade(ComDataDef.CalendarData.GET_APPID(), code, info)) {
				ConfigHelper config = ConfigHelper.getInstance(context);
				config.putInt("serverHolidayMaxVer", info.holidayVer);
				
				int clientIndexCommentVer = config.getInt("clientIndexCommentMaxVer", -1);
				// The comment version only moves forward, and only once the city repository is
				// loaded. The default of -1 lets any first value of 0 or more be stored.
				if (info.indexCommentVer > clientIndexCommentVer
						&& manager.getCityRepository().isLoaded()) {
					config.putInt("clientIndexCommentMaxVer",
							info.indexCommentVer);
				}
				
				
				config.putInt("gamesoft_stop", info.isGameStop);

				config.putInt("scene_image_flag", info.iImageFlag);

				config.putInt("data_source", info.iDataSour);
				config.commit();
				
		        return true;
			}
        } catch (Exception e) {}
        return false;
    }
	
	/**
	 * Matches only a .jpg or .png extension, case-insensitively; other image extensions and a null
	 * file give false.
	 */
	public static boolean isImageFile(File file) {
		boolean ret = false;
		if (file != null) {
			String name = file.getName().toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".png")) {
				ret = true;
			}
		}
    	return ret;
	}
	
	/**
	 * Fills info through the manual upgrade check for the current city, returning false both when
	 * the check fails and when it throws.
	 */
	public static boolean fetchUpgradeInfo(final Context context, UpgradeInfo info) {
		try {
			WidgetDataManager manager = WidgetDataManager.getInstance(context);
			RemoteDataSource data = manager.getRemoteDataSource();
			String cityCode = getCityCode(context);
			if (data.checkManualUpgrade(ComDataDef.CalendarData.GET_APPID(), cityCode, info)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Fills info with the assistant's offer; callers read its download URL to decide whether to
	 * show the smart-upgrade option.
	 */
	public static boolean sendBaiduAssistantRequest(final Context context, AssistantInfo info){
	    return BaiduAssistantManager.getInstance(context).fetchAssistantInfo(info);
	}

	/** Whether the desk launcher that shows the app's widget themes ("91桌面") is installed. */
	public static boolean isPandaHomeInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is
			// turned into false here.
			context.getPackageManager().getPackageInfo("com.nd.android.pandahome2", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

    /**
     * The positive button opens the system location-source settings; a failure to start that
     * screen is only printed. The negative button simply closes the dialog.
     */
    public static void showLocationDisabledDialog(final Context context) {
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        dialog.setTitle("未开启定位服务");
        dialog.setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
        dialog.setPositiveButton("打开定位服务", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton("忽略", null);
        dialog.show();
    }
}
