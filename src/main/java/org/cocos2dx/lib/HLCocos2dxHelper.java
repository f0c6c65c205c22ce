/*
 * Shows an animated weather background by running a native cocos2dx scene in a GL surface view,
 * but only when the CPU and a user preference allow it; otherwise it stores a fallback value under
 * weather_bk_type_ex. init must run first: it binds the parent views, loads the native library and
 * passes the APK path to native code. update_view then does one of four things: it hides the
 * panel, sends new resources to the render thread, stores them on a renderer that is not ready
 * yet, or, on first use, shows a cropped static bitmap as a loading backdrop and attaches a new
 * renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.ImageCache;
import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.config.SettingsPrefs;
import com.nd.calendar.util.BitmapUtil;
import com.nd.calendar.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

public class HLCocos2dxHelper {
	/**
	 * Static and shared by all instances; once it is false, check_arme_cpu returns false at once,
	 * so a failed library load turns animation off for later checks in the process.
	 */
	static boolean is_arm_cpu = true;
	public boolean _is_inited = false;

	public Activity _parent = null;
	public View v_loading=null;

	ViewGroup _view_parent;
	Cocos2dxGLSurfaceView _glSurfaceView;
	public String _res_folder_pre = "";
	private String _res_background_pre = "";
	public ViewGroup v_parent;
	private ImageCache _img_cache = null; 
	
	public void init(Activity context,ViewGroup parent) {
		_parent = context;
		_img_cache =new ImageCache(context);
		_view_parent = parent;
		v_loading=_view_parent.findViewById(R.id.v_loading);
		v_parent=(ViewGroup)_view_parent.findViewById(R.id.weather_panel);
		
		
		// load_so_library can clear is_arm_cpu when loading fails, which is why the flag is tested
		// again right after it.
		is_arm_cpu=check_arme_cpu();
        if(is_arm_cpu)
        {
        	load_so_library();
    		if(is_arm_cpu){
    			setPackageName(context.getApplication().getPackageName());
    		}
    		else
    		{
    			SettingsPrefs.getInstance(CalendarApp.appContext).setInt("weather_bk_type_ex", 11);
    		}
        }
        else
        {
			SettingsPrefs.getInstance(CalendarApp.appContext).setInt("weather_bk_type_ex", 11);
        }
        mContext = parent.getContext();
	}



	public void close_view() {
		update_view("", "");
	}
	public void update_view(String res_folder, String res_filename) {
		String filename = res_folder + res_filename;
		Log.e("update_view 1", filename);
		// close_view passes the literal "" here, which hides the whole panel.
		if (res_folder == "") {
			_view_parent.setVisibility(View.GONE);
		} else {
			Log.e("update_view 2", filename);
			if(is_arm_cpu){
				
				String check_file = res_folder + res_filename;
				File file = new File(check_file);
				boolean isexists = file.exists();
				// A missing resource returns before any state changes, so the scene already shown
				// stays.
				if (isexists == false) {

					Log.e("XXXXX", "XXXXX资源不存在XXXXXXXXXXXXXX");
					return;
				}
				
				
				_res_folder_pre = res_folder;
				_res_background_pre = res_filename;

				if (_is_inited) {
					// Once the native scene exists, the update must run on the GL thread through
					// queueEvent. Before that, the names are stored on the renderer instead.
					if (_glSurfaceView.mCocos2dxRenderer._is_cocos2dx_inited){
						_glSurfaceView.queueEvent(new Runnable() { // 推送到渲染线程
							public void run() {
								nativeupdateview(res_folder, res_filename);
							}
						});
					} 
					else {
						_glSurfaceView.mCocos2dxRenderer._res_folder_inited = res_folder;
						_glSurfaceView.mCocos2dxRenderer._res_filename = res_filename;
						_view_parent.setVisibility(View.VISIBLE);
					}

				} else {


					String filename1 = res_folder + res_filename;
					// The cache path depends only on the file name. On a hit, the already cropped
					// bitmap is loaded directly. On a miss, the source is decoded, cropped and
					// saved, so later calls skip the crop.
					String cachefile = StorageUtil.getCacheFilePath(res_filename);
					if(cachefile != null){
						Bitmap tmpbg = null;
						if(new File(cachefile).exists()){
							tmpbg = BitmapUtil.loadBitmap(cachefile);
						}else{
							tmpbg = _img_cache.getBitmap(filename1);
							if(tmpbg == null && new File(filename1).exists()){
								tmpbg = BitmapFactory.decodeFile(filename1);
								_img_cache.putBitmap(filename1, tmpbg);
							}
							tmpbg =  scaleImage(tmpbg);
							StorageUtil.saveBitmap(tmpbg, res_filename); 
						}
						
						//加载背景
						if(tmpbg != null){
							
							BitmapDrawable oBmp = new BitmapDrawable(tmpbg);
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
								v_loading.setBackground(oBmp);
							}else{
								v_loading.setBackgroundDrawable(oBmp);
							}
							
						}
					}
					
					
					
					
					
					// First-time setup: the renderer gets this helper and the first resource pair
					// before it is attached. Setting _is_inited sends every later call down the
					// branch above.
					Cocos2dxGLSurfaceView gf = (Cocos2dxGLSurfaceView) v_parent
								.findViewById(R.id.weatherview);
					_glSurfaceView = gf;
					
					Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();
					mRenderer._helper = this;
					mRenderer._res_folder_inited = res_folder;
					mRenderer._res_filename = res_filename;
					gf.setCocos2dxRenderer(mRenderer);
					gf.setVisibility(View.VISIBLE);
					_view_parent.setVisibility(View.VISIBLE);
					_is_inited = true;
					_view_parent.setVisibility(View.VISIBLE);


				}
			
			}
		}

	}


	boolean _ispause = false;

	/**
	 * _glSurfaceView stays null until update_view first attaches it, so pause and resume do
	 * nothing before then.
	 */
	public void pause() {
		if (_is_inited) {
			_glSurfaceView.onPause();
		}
	}

	public void resume() {
		if (_is_inited) {
			_glSurfaceView.onResume();
		}

	}

	

	static native void nativeupdateview(String folder, String fname);

	


	/**
	 * Passes the installed APK path to native code. An unknown package name becomes a
	 * RuntimeException.
	 */
	void setPackageName(String packageName) {
		ApplicationInfo pckgInfo = null;
		PackageManager pMgr = null;
		pMgr = _parent.getApplication().getPackageManager();
		try {
			pckgInfo = pMgr.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		Log.w("apk path", pckgInfo.sourceDir);
		nativesetapkpath(pckgInfo.sourceDir);
	}

	
	/**
	 * A failed native load normally raises an Error such as UnsatisfiedLinkError, so Error is
	 * caught as well as Exception. Either one clears is_arm_cpu.
	 */
	void load_so_library() {
		try {

			System.loadLibrary("hellocpp");
			
		} catch (Exception e) {
			is_arm_cpu = false;
			e.printStackTrace();
		} catch (Error e) {
			is_arm_cpu = false;
			e.printStackTrace();

		}
		
	}

	static native void nativesetapkpath(String apkpath);
	
	/**
	 * Checks run in order: the static flag, the animation preference (default true), then CPU_ABI
	 * and, from Froyo on, CPU_ABI2 read through reflection, and last a scan of /proc/cpuinfo for a
	 * line containing "ARM". For example, abi "x86" with abi2 "armeabi" returns true. A reflection
	 * failure returns false.
	 */
	public static boolean check_arme_cpu() {

		if(!is_arm_cpu){
			return false;
		}
		
		if(!SettingsPrefs.getInstance(CalendarApp.appContext).getBoolean("config_enable_weather_animation", true)){
			return false;
		}
		String abi = android.os.Build.CPU_ABI;
		String abi2 = "none";

		boolean isAndroid = abi.equals("armeabi");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

			try {
				Field field = android.os.Build.class.getDeclaredField("CPU_ABI2");
				abi2 = (String) field.get(null);
			} catch (Exception e) {
				return false;
			}

			isAndroid = (abi.equals("armeabi") || abi2.equals("armeabi"));
		}

		if(isAndroid){
			return true;
		}
		
		// is maybe x86, check for arm
		FileReader cpu = null;
		try {
			cpu = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(cpu);
			String curr = null;
			while ((curr = br.readLine()) != null) {
				if (curr.contains("ARM")) {
					return true;
				}
			}
			cpu.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (cpu != null) {
				try {
					cpu.close();
				} catch (IOException e) {
				}
			}
		}
	
		return false;
	}
	
	private Context mContext;
	public Bitmap scaleImage(Bitmap aImg){
		Bitmap oImg = null;


		if(aImg == null){
			return null;
		}

		int sBmpWidth = aImg.getWidth();
		int sBmpHeight  = aImg.getHeight();
		
		// Removes the status bar's share of the height. With a screen height of 1920, a status bar
		// of 60 and a bitmap height of 1000: 1000 - 1860/1920*1000 = 31.25, so top is 31. The crop
		// starts at row 15 and keeps 969 rows.
		int top = (int)(sBmpHeight - (float)(SystemVal.screenSize[1] - SystemVal.statusBarHeight) / SystemVal.screenSize[1] * sBmpHeight);
		oImg =  Bitmap.createBitmap(aImg, 0, top / 2, sBmpWidth, sBmpHeight - top);


		// The input bitmap is recycled here unless it is the returned one, so callers must use only the returned bitmap.
		aImg = (null != aImg & !aImg.isRecycled() && aImg != oImg) ? aImg : null;
        if (null != aImg) {
        	aImg.recycle();
        }
		
		return oImg;
	}
	
}
