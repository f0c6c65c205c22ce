/*
 * Offers to copy the app's installed APK into /system/app through a root shell, and re-enables a
 * fixed set of receivers, widget providers and a service. promptConvert checks shouldConvert, asks
 * the user, then runs convertToSystemApp on a worker thread while a progress dialog shows. The
 * worker posts its result code to handler, which closes the dialog and shows a toast for that
 * code. The progressDialog and context fields are shared by these steps. The toasts use the
 * constructor's context, while the other steps use the context passed to each method.
 */
package com.ralrazo.core;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.BootReceiver;
import com.ralrazo.Widget.CalendarOneWidgetProvider;
import com.ralrazo.Widget.CalendarTwoWidgetProvider;
import com.ralrazo.Widget.PandaHome.WidgetPandaProvider_4x1;
import com.ralrazo.Widget.PandaHome.WidgetPandaProvider_4x2;
import com.ralrazo.Widget.StartupReceiver;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetProvider_5x1;
import com.ralrazo.Widget.WidgetProvider_5x2;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.config.AppVersionUtil;

import java.io.DataOutputStream;
import java.io.File;

public class SystemAppConverter {
	
	private ProgressDialog progressDialog;
	private Context context;
	
	public SystemAppConverter(Context context){
		this.context = context;
	}

	/**
	 * Starts su, writes the command and then exit to its stdin, and waits for the shell to end. It
	 * returns false only when an exception is thrown, so a command that fails inside the shell
	 * still returns true.
	 */
	private boolean runRootCommand(String command){
	   Process process = null;
	   DataOutputStream os = null;
	   try {
	      process = Runtime.getRuntime().exec("su");
	      os = new DataOutputStream(process.getOutputStream());
	      os.writeBytes( command + "\n" );
	      os.writeBytes("exit\n");  
	      os.flush();
	      process.waitFor();
	   } catch (Exception e) {
	      return false;
	   } finally{
	      try{
	         if (os != null){
	            os.close();
	         }
	         // If exec itself threw, process is still null, and the resulting exception is
	         // absorbed by the empty catch below.
	         process.destroy();
	      } catch (Exception e) { }
	   }
	   return true;
	}
	
	/**
	 * Returns null, after printing the stack trace, when no installed package has this name.
	 */
	public static ApplicationInfo getAppInfo(Context context, String packageName){
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Remounts /system read-write, then streams the APK with cat into /system/app/<package>.apk.
	 * It has the same success rule as runRootCommand: only an exception makes it return false.
	 */
	private boolean copyApkToSystem(Context context, String sourceFile){
	   Process process = null;
	   DataOutputStream os = null;
	   try {
	      process = Runtime.getRuntime().exec("su");
	      os = new DataOutputStream(process.getOutputStream());
	      os.writeBytes("mount -o remount,rw /system \n"); 
	      os.writeBytes("cat " + sourceFile + " > /system/app/" + context.getPackageName() + ".apk \n");
	      os.writeBytes("exit\n");  
	      os.flush();
	      process.waitFor();
	   } catch (Exception e) {
	      return false;
	   } finally{
	      try{
	         if (os != null){
	            os.close();
	         }
	         process.destroy();
	      } catch (Exception e) { }
	   }
	   return true;
	}
	
	public int removeSystemApp(String packageName){
		// Stays -3 unless the APK file is confirmed gone after the shell exits. Any exception also
		// leaves it at -3.
		int result = -3;
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("mount -o remount,rw /system \n");
			os.writeBytes("rm /system/app/" + packageName + ".apk \n");
			os.writeBytes("exit\n"); 
			os.flush();
			process.waitFor();
			if (!new File("/system/app/" + packageName + ".apk").exists()){
				result = 0;
			}
		} catch (Exception e) {
		} finally{
			try{
				if (os != null){
					os.close();
				}
				process.destroy();
			} catch (Exception e) { }
		}
		return result;
	}
	
	/**
	 * True only when the app lacks FLAG_SYSTEM, no copy is already in /system/app, and
	 * hasRootAccess reports root. hasRootAccess is consulted only after both earlier checks pass.
	 */
	private boolean shouldConvert(Context context){
		String packageName = context.getApplicationContext().getPackageName();
		ApplicationInfo app = SystemAppConverter.getAppInfo(context, packageName);
		return (((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
		!new File("/system/app/" + packageName + ".apk").exists()) ? AppVersionUtil.hasRootAccess() : false;
	}
	
	// Returns 0 on success, -1 copy failed, -2 no source apk, -3 no root, -4 already a system app.
	private int convertToSystemApp(Context context){
		String packageName = context.getApplicationContext().getPackageName();
		ApplicationInfo app = SystemAppConverter.getAppInfo(context, packageName);
		// The FLAG_SYSTEM test runs before the file test, so an app that already runs as a system
		// app reports -4 even when the file also exists.
		if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
			return -4;
		}
		File systemAppFile = new File("/system/app/" + packageName + ".apk");
		if (systemAppFile.exists()){
			// An existing copy counts as success without any size comparison.
			return 0;
		}
		if (AppVersionUtil.hasRootAccess()){
			File sourceFile = new File(app.sourceDir);
			if (!sourceFile.exists()){
				return -2;
			}
			int result = 0;
			try {
				// Sets the installed code path to mode 644 before copying. If that root call
				// fails, the copy is skipped and the result becomes -3.
				if (runRootCommand("chmod 644 " + context.getPackageCodePath())){
					if (!copyApkToSystem(context, app.sourceDir)){
						result = -1;
					}
				} else {
					result = -3;
				}
			} catch (Exception e) {
				result = -3;
			}
			// Verifies the copy by existence and byte length. For example, a 5000000-byte source
			// that arrives as 4096000 bytes has the partial file removed and reports -3, so
			// shouldConvert can offer the conversion again later.
			if (result == 0 &&
			(!systemAppFile.exists() ||
			systemAppFile.length() != sourceFile.length())){
				if (systemAppFile.exists()){
					removeSystemApp(packageName);
				}
				return -3;
			}
			return result;
		}
		return -3;
	}
	
	/**
	 * The yes button moves the work to a new thread because the root shell calls block in waitFor.
	 * The no button only closes the dialog.
	 */
	public void promptConvert(Context context){
		if (shouldConvert(context)){
			CommonAlertDialog appRecommend = new CommonAlertDialog(context).build()
			.setTitle(context.getString(R.string.dialog_title))
			.setMessage("是否要转到系统应用(需要root权限)？");
			appRecommend.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
				public void onClick(View arg0) {
					showProgress(context, "正在处理，请稍候...");
					new Thread(new Runnable(){
						public void run(){
							int result = convertToSystemApp(context);
							// Sends what=1 with the result code in arg1; the handler then runs it
							// on the looper it is bound to.
							handler.sendMessage(handler.obtainMessage(1, result, 0));
						}
					}).start();
				}
			});
			appRecommend.setNegativeButton(context.getString(R.string.no), null);
			appRecommend.show();
		}
	}
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs this
	 * object. That thread therefore needs a looper, normally the main thread, for the dialog and
	 * toast calls to work.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					dismissProgress();
					// Sleeping here blocks the handler's thread for 500 ms between closing the
					// dialog and showing the toast.
					Thread.sleep(500);
					// Maps the codes from convertToSystemApp to toast messages; a code outside 0
					// to -4 shows nothing.
					switch (msg.arg1){
					case 0:
						Toast.makeText(context, "转成系统应用成功，请重启手机！", Toast.LENGTH_SHORT).show();
						break;
					case -1:
						Toast.makeText(context, "复制应用安装包失败！", Toast.LENGTH_SHORT).show();
						break;
					case -2:
						Toast.makeText(context, "未找到应用安装包！", Toast.LENGTH_SHORT).show();
						break;
					case -3:
						Toast.makeText(context, "需要root权限才能转移到系统应用！", Toast.LENGTH_SHORT).show();
						break;
					case -4:
						Toast.makeText(context, "已经是系统应用！", Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Dismisses any earlier dialog first so the field refers to only one. The dialog cannot be
	 * cancelled, so the user cannot leave it while the root shell runs.
	 */
	private void showProgress(Context context, String message){
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Exceptions are swallowed, so a dialog whose window is already gone does not crash the
	 * handler.
	 */
	private void dismissProgress(){
		try {
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.cancel();
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Any exception, including one from null application info, ends the call quietly.
	 */
	public static void disableIfSystemApp(Context context){
		try {
			String packageName = context.getApplicationContext().getPackageName();
			ApplicationInfo app = SystemAppConverter.getAppInfo(context, packageName);
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
				disableWidgetComponents(context);
			}
		} catch (Exception e) { }
	}
	
	// Switches a disabled component back to enabled; returns whether it changed.
	private static boolean disableComponent(PackageManager pm, Class<?> cls){
		// Component names use the fixed package com.ralrazo.UI, not context.getPackageName().
		ComponentName component = new ComponentName("com.ralrazo.UI", cls.getName());
		if (pm.getComponentEnabledSetting(component) == 
		PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
			pm.setComponentEnabledSetting(component, 
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
			PackageManager.DONT_KILL_APP);
			return true;
		}
		return false;
	}
	
	/**
	 * The |= operator visits every component even after one has changed, and the method returns
	 * true if any changed. For example, if only TimeService is disabled, the call enables it and
	 * the method returns true.
	 */
	public static boolean disableWidgetComponents(Context context){
		try {
			PackageManager pm = context.getPackageManager();
			boolean result = disableComponent(pm, BootReceiver.class);
			result |= disableComponent(pm, StartupReceiver.class);
			result |= disableComponent(pm, CalendarTwoWidgetProvider.class);
			result |= disableComponent(pm, CalendarOneWidgetProvider.class);
			result |= disableComponent(pm, WidgetPandaProvider_4x1.class);
			result |= disableComponent(pm, WidgetPandaProvider_4x2.class);
			result |= disableComponent(pm, TimeService.class);
			result |= disableComponent(pm, WidgetProvider_5x1.class);
			result |= disableComponent(pm, WidgetProvider_5x2.class);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
