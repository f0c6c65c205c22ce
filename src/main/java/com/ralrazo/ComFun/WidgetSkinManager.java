/*
 * Manages home-screen widget skins kept as folders under a skin root directory: it scans those
 * folders and reads each one's skin.xml into a WidgetSkinInfo, downloads and unpacks new or
 * updated skin packages, and checks the server for newer versions. Preview images load on one
 * background thread that drains a queue of pending requests. Results are cached by URL through
 * soft references and handed to listeners. The static downloading flag lets only one package
 * download run at a time, and the singleton keeps the Context from the first getInstance call.
 */
package com.ralrazo.ComFun;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Widget.skin.WidgetSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.nd.android.update.DownloadModule;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.IHttpModle;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.ZipHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WidgetSkinManager {
	private static WidgetSkinManager instance;
	/**
	 * Each directory constant ends with a separator, so callers append folder or file names
	 * directly.
	 */
	private static String cacheDir = FileHelp.getCacheDir()+File.separator;
	private static String skinDirName = ".91Calendar"+File.separator+"skin"+File.separator;
	private static String skinRootDir = FileHelp.getSkinDir()+File.separator;
	private static String TAG = "WidgetSkinManager";
	private static String statisticsUrl ="http://api.weather.example/sendStatisticsDown";
	public interface OnUnzipListenter {
		void onUnzipStart(WidgetSkinInfo skinInfo);
		void onUnzipEnd(WidgetSkinInfo skinInfo);
	}
	/**
	 * Static, so the selected skin is shared by every caller whatever instance they reach it
	 * through.
	 */
	private static WidgetSkinInfo currentSkin;	// 当前皮肤
	/**
	 * Soft references let the VM reclaim preview bitmaps under memory pressure; getCachedBitmap
	 * then returns null and the preview is loaded again.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache=null;
	/**
	 * Set by downloadSkin for the length of one download and reset on every return path, including
	 * failures and exceptions.
	 */
	private static boolean downloading = false;
	private WidgetSkinManager(Context context){
		this.context = context;
		bitmapCache = new HashMap<String,SoftReference<Bitmap>>();
		loadingQueue = new LinkedList<LoadingTag>();
	}
	
	private Context context;
	public static WidgetSkinManager getInstance(Context context){
		// Only the first call creates the instance, so the context passed on later calls is
		// ignored.
		if(instance==null)
			instance = new WidgetSkinManager(context);
		return instance;
	}
	public void setCurrentSkin(WidgetSkinInfo currentSkin) {
		WidgetSkinManager.currentSkin = currentSkin;
	}
	public WidgetSkinInfo getCurrentSkin() {
		return currentSkin;
	}
	/*
	 * 读取本地皮肤
	 */
	public static void loadLocalSkins(ArrayList<WidgetSkinInfo> skins){
		// Appends to the caller's list rather than replacing it; folders whose skin.xml is missing
		// or unparsable are skipped.
		ArrayList<String> localDirs = listSkinDirectories();
		for( String dir : localDirs){
			WidgetSkinInfo skinInfo = readSkinInfo(dir);
			if(skinInfo!=null){
				skinInfo.setLocal(true);
				skins.add(skinInfo);
			}
		}
	}
	/*
	 * 获取皮肤根目录下所有目录的路径
	 */
	static final ArrayList<String> listSkinDirectories(){
		// Returns full paths of immediate subdirectories only; the result is empty when the root
		// is missing or cannot be listed.
		ArrayList<String> dirs = new ArrayList<String>() ;
		File rootDir = new File(skinRootDir);
		if(!rootDir.exists())
			return dirs;
		File[] children = rootDir.listFiles();
		if(children!=null)
			for(File child:children){
				if(child.isDirectory())
					dirs.add(child.getPath());
			}
		return dirs;
	}
	/*
	 * 从字符串中抽取皮肤id，skinxxx结尾的字符串
	 */
	static final int parseSkinId(String dirPath){
		// Takes the digits after the last "skin" in the string, for example "skin12" gives 12;
		// "skin12_temp", a string without "skin", or a non-numeric tail all leave -1.
		int id=-1;
		try{
			int index = dirPath.lastIndexOf("skin");
			if(index!=-1){
				index+=4;
				id = Integer.parseInt(dirPath.substring(index));
			}
		}catch(Exception e){
		}
		return id;
	}
	
	/*
	 * 读取皮肤目录下的skin.xml
	 */
	static final WidgetSkinInfo readSkinInfo(String dir){
		WidgetSkinInfo skinInfo = null;
		FileInputStream input = null;
		try{
			File infoFile = new File(dir,"skin.xml");
			if(!infoFile.exists()){
				return skinInfo;
			}
			input = new FileInputStream(infoFile);
			XmlPullParser parser = Xml.newPullParser();    //由android.util.Xml创建一个XmlPullParser实例
		    parser.setInput(input, "UTF-8");
	        int eventType = parser.getEventType();
	        // Reading stops at the first Skins start tag: eventType is forced to END_DOCUMENT and
	        // the loop continues without calling next, so later content is never parsed.
	        while (eventType != XmlPullParser.END_DOCUMENT) {
		        switch (eventType) {		           //判断事件类型，XmlPullParser.x是静态常量
	                case XmlPullParser.START_TAG:
	                		if (parser.getName().equalsIgnoreCase("Skins")){
			    		        skinInfo = new WidgetSkinInfo();
			    		        String skinDirName = new File(dir).getName();
			    		        String imgSourceType = "preview.jpg";
			    		        skinInfo.setFolderName(skinDirName);
			    		        skinInfo.setSkinId(parseSkinId(skinDirName));
			    		        skinInfo.setInstalled(true);
			    		        // The stored skin directory ends with a separator, matching the
			    		        // form setSkinPaths produces.
			    		        skinInfo.setSkinDir(dir+File.separator);
			    		        skinInfo.setPreviewName(imgSourceType);
			    		        skinInfo.setName(parser.getAttributeValue(null, "CN_Name"));
			    		        skinInfo.setAuthor(parser.getAttributeValue(null, "CN_Author"));
			    		        skinInfo.setDescription(parser.getAttributeValue(null, "CN_Description"));
			    		        // The Version attribute wins, and SkinVersion is read only when
			    		        // Version is absent or empty.
			    		        String version = parser.getAttributeValue(null, "Version");
			    		        if(TextUtils.isEmpty(version))
			    		        	version = parser.getAttributeValue(null, "SkinVersion");
								skinInfo.setVersion(version);
								eventType = XmlPullParser.END_DOCUMENT; 
			    		        continue;
			    	        }
	                }
	                eventType = parser.next();		//取下一个事件类型
		      }
		}catch(Exception e){
			Log.e(TAG,e.toString());
			// Any parse or IO error discards a partially filled info, so callers see null just as
			// they do for a folder with no Skins tag.
			skinInfo = null;
		}finally{
			try{
				input.close();
			}catch(Exception e){}
		}
		return skinInfo;
	}
	/*
	 * 删除皮肤
	 */
	public static boolean deleteSkin(String skinDir){
		// The argument is a folder name relative to the skin root, such as the folder name
		// readSkinInfo records.
		return deletePath(skinRootDir+ skinDir);
	}
	/*
	 * 设置image的路径
	 */
	public static void setSkinPaths(WidgetSkinInfo skinInfo) {
		// The folder name comes from the id, so skin 7 maps to skin root plus "skin7/", the same
		// folder downloadSkin unpacks into.
		skinInfo.setFolderName("skin"+skinInfo.getSkinId());
		String skinDir = skinRootDir + skinInfo.getFolderName() + File.separator;
		String imgSourceType="preview.jpg";
		skinInfo.setSkinDir(skinDir);
		skinInfo.setPreviewName(imgSourceType);
	}
	/*
	 * 删除文件或者文件夹，包含所有文件
	 */
	public static boolean deletePath(String path){
		try{
			File f = new File(path);
			if(!f.exists()){
				Log.e(TAG,path+" not exist");
				// A missing path counts as deleted; false is returned only when an exception is
				// thrown.
				return true;
			}
			deleteRecursively(f);
			return true;
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
		return false;
	}
	/*
	 * 删除文件或者文件夹，具体实现
	 */
	private static boolean deleteRecursively(File file){
		// Children are removed first because File.delete fails on a non-empty directory, and
		// recursion stops at the first child that cannot be deleted.
		if(file.isDirectory()){
			for(File child : file.listFiles()){
				if(!deleteRecursively(child)){
					return false;
				}
			}
		}
		return file.delete();
	}
	
	void cacheBitmap(String filePath, Bitmap bm){
		synchronized(bitmapCache){
			bitmapCache.put(filePath, new SoftReference<Bitmap>(bm));
		}
		
	}
	Bitmap getCachedBitmap(String filePath){
		synchronized(bitmapCache){
			SoftReference<Bitmap> sr = bitmapCache.get(filePath);
			return sr!=null?sr.get():null;
		}
	}
	/*
	 * 加载皮肤预览图
	 * 如果是skin开头，则是本地的。如果是http开头，则是网络的。
	 */
	public final Bitmap loadPreview(int skinId,String url,OnImageLoadListener listener){
		// A cache hit returns the bitmap at once. On a miss this returns null, and the listener
		// receives the bitmap, or null on failure, later on the loader thread.
		Bitmap bm = null;
		if(TextUtils.isEmpty(url))
			return bm;
		bm = getCachedBitmap(url);
		if(bm==null){
			synchronized(loadingQueue){
				// 检查所要下载的图片是否在队列中
				LoadingTag tag = null;
				{
					Iterator<LoadingTag> it = loadingQueue.iterator();
					while(it.hasNext()){
						LoadingTag t = it.next();
						if(skinId==t.skinId&&t.url.equals(url)){
							tag = t;
							break;
						}
					}
				}
				// 添加下载任务，如果任务已经在队列中，则仅仅添加listener
				if(tag ==null){
					tag = new LoadingTag();
					tag.skinId = skinId;
					tag.url = url;
					tag.listeners = new ArrayList<OnImageLoadListener>();
					loadingQueue.offer(tag);
				}
				tag.listeners.add(listener);
			// 如果还没有开始，则开始加载队列
			if(loadingThread==null||loadingThread.isAlive()==false){
				loadingThread = new Thread(){

					public void run() {
						while(!Thread.interrupted()){
							LoadingTag tag ;
							synchronized(loadingQueue){
								// The tag is peeked rather than polled so it stays visible while
								// loading, letting concurrent requests for the same preview attach
								// listeners instead of queueing a second fetch.
								tag = loadingQueue.peek();
								if(tag ==null){
									if(loadingThread==this)
										loadingThread = null;
									break;
								}
							}
							Bitmap bm = loadBitmapForTag( tag );
							if(bm!=null){
								cacheBitmap(tag.url,bm);
							}
							synchronized(loadingQueue){
								// Removed only after loading and under the lock, so requests
								// arriving from now on create a fresh tag rather than joining
								// listeners that are about to be notified.
								loadingQueue.poll();
							}
							
							try{
								for(OnImageLoadListener l : tag.listeners)
									if(l!=null){
										l.onImageLoaded(bm, tag.url);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							tag.listeners.clear();
						}
						
					}
					
				};
				loadingThread.start();
			}
			}
		}
		return bm;
	}
	private Queue<LoadingTag> loadingQueue = null;
	private Thread loadingThread=null;
	/**
	 * One pending preview load; listeners accumulate until the loader notifies them and then
	 * clears the list.
	 */
	class LoadingTag{
		int skinId;
		String url;
		ArrayList<OnImageLoadListener> listeners;
	}
	public interface OnImageLoadListener{
		void onImageLoaded(Bitmap bm, String url);
	}
	/*
	 * 加载图片，如果加载失败则返回null
	 * @param tag url以"skin"开头的是运行时皮肤,否则是本地文件或网络皮肤
	 * @return 加载图片
	 */
	Bitmap loadBitmapForTag( LoadingTag tag){
		Bitmap bm = null;
		try{
			// URLs starting with "skin" name files in the app's assets; decoding errors, including
			// out-of-memory, leave the result null.
			if(tag.url.startsWith("skin")){
				AssetManager am = context.getAssets();
				InputStream in = null;
				try{
					in = am.open(tag.url);
					bm = BitmapFactory.decodeStream(in);
				}catch(IOException e){}
				catch(OutOfMemoryError e){}
				finally{
					if(in!=null){
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}else{
				File file = new File(tag.url);
				//判断缓存
				if (file.exists()) {
					//直接本地加载,使用二级缓存的逻辑，不用存档了
					bm = decodeBitmapFile(tag.url);
				} else {
					//存到缓存
					String cacheName="skin_thumb_"+tag.skinId+".cache";
					String localPath = cacheDir+cacheName;
					// 如果存在则直接加载返回
					bm = decodeBitmapFile(localPath);
					if(bm!=null)
						return bm;
					//否则网络加载
					HttpToolKit http = new HttpToolKit(context);
					File f0 = new File(cacheDir);
					// When the cache directory cannot be created, the image is downloaded into
					// memory and decoded without being saved.
					if(!f0.exists()&&!f0.mkdirs()){
						//无法保存到本地，直接加载并返回对象
						byte[] byteArray = http.downloadBytes(tag.url);
						bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
						return bm;
					}
					//使用http请求客户端拷下来
					http.downloadFile(tag.url, localPath);
					bm = decodeBitmapFile(localPath);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bm;
	}
	public static boolean isDownloading(){
		return downloading;
	}
	/*
	 * 下载皮肤
	 */
	public boolean downloadSkin(Context context,WidgetSkinInfo skin,OnUnzipListenter listener){
		// The download, unpacking and statistics post all run on the calling thread; a second call
		// made while one is in progress returns false at once.
		if(downloading){
			Log.e(TAG,"should download file one at a time");
			return false;
		}
		String sdRoot = FileHelp.getSdCardPath();
		if(sdRoot.length()<=0){
			Log.e(TAG,"no sdcard found");
			return false;
		}
		
		downloading = true;
		// 确保目标路径存在
		File targetRoot = new File(skinRootDir);
		if(targetRoot.exists()==false&&targetRoot.mkdirs()==false){
			Log.e(TAG,skinRootDir+" can't be created");
			downloading = false;
			return false;
		}
		// 确保创建临时文件
		File tempFile = new File(skinRootDir+"temp.zip");
		// Any leftover temp.zip is removed first so an earlier run cannot leave stale bytes in the
		// new package.
		if(tempFile.exists()&&tempFile.delete()==false){
			Log.e(TAG,"temp file can't be delete");
			downloading = false;
			return false;
		}
		try{
			tempFile.createNewFile();
		}catch(IOException e){
			Log.e(TAG,"error when create temp file"+e.toString());
			downloading = false;
			return false;
		}
		try {
			int skinId = skin.getSkinId();
			// 下载皮肤包到临时文件
			DownloadModule downloadModule = new DownloadModule(context);
			downloadModule.setUrl(skin.getDownloadUrl());	//安装包url
			downloadModule.setDirName(skinDirName);
			downloadModule.setFileName("temp.zip");
			downloadModule.setVersion(skin.getVersion());	// 皮肤版本
			downloadModule.setIconId(android.R.drawable.stat_sys_download);
			// The notification id is offset per skin, so skin 3 uses 2003 and downloads of
			// different skins get distinct notifications.
			downloadModule.setNotificationId(skinId+2000);
			boolean downloadSuccess = downloadModule.download((PendingIntent) null);
			downloadModule.release();
			if(downloadSuccess==false){
				Log.e(TAG,"download file failed");
				downloading = false;
				return false;
			}
			// 解压到指定的文件夹
			String targetDir = skinRootDir+"skin"+skinId;
			String unzipTarget = targetDir;
			boolean	needReplace = false;
			// An installed skin is unpacked into a "skinN_temp" folder first. Its old folder is
			// deleted only after the new files are unpacked, and the temp folder is then renamed
			// into place.
			if(skin.isInstalled()){
				unzipTarget = skinRootDir+"skin"+skinId+"_temp";
				needReplace = true;
			}
			File targetFile = new File(unzipTarget);
			// 如果目标文件夹存在，删除
			if(targetFile.exists()){
				deleteRecursively(targetFile);
			}
			if(targetFile.mkdirs()==false){
				Log.e(TAG,unzipTarget+" can't be created");
				downloading  = false;
				return false;
			}
			// Every entry path is checked before anything is written, so no file is extracted when
			// even one entry would land outside the target folder.
			if(entriesStayInside(tempFile.getAbsolutePath(), unzipTarget)==false){
				Log.e(TAG,"zip entry outside of "+unzipTarget);
				downloading  = false;
				return false;
			}
			if(listener!=null)
				listener.onUnzipStart(skin);
			ZipHelp.unzip(tempFile.getAbsolutePath(), unzipTarget);
			boolean replace = true;
			if(needReplace){
				File updatedTarget = new File(targetDir);
				if(updatedTarget.exists()){
					if(deleteRecursively(updatedTarget)==false){
						Log.d(TAG,"delete fail");
						replace = false;
					}
				}
				if(targetFile.renameTo(updatedTarget)==false){
					Log.d(TAG,"rename fail");
					replace = false;
				}
			}
			// onUnzipEnd is called even when replacing the old folder failed, so listeners always
			// get a matching end call after a start.
			if(listener!=null)
				listener.onUnzipEnd(skin);
	    	if(replace==false){
	    		downloading = false;
	    		return false;
	    	}
	    	
	    	// 通知服务器,完成皮肤下载
	    	HttpToolKit httpToolKit = new HttpToolKit(this.context);
			JSONObject oCallback = new JSONObject();
			oCallback.put("nAppId", 0);	// 应用Id，需替换为实际值
			oCallback.put("funId", 0);	//功能Id
			oCallback.put("skinId", skinId);	//皮肤id
			StringBuffer exType = new StringBuffer();
			int resultCode = httpToolKit.postJson(statisticsUrl,oCallback, exType);
			if(resultCode != HttpToolKit.RESULT_OK)
			{
				Log.e(TAG,"add download count failed code: "+resultCode);
				Log.e(TAG, exType.toString());
			}
		}catch(Exception e){
			Log.e(TAG,e.toString());
			downloading = false;
			return false;
		}
		downloading = false;
		return true;
	}



	/*
	 * 检查压缩包内所有条目解压后都位于目标文件夹内
	 */
	private static boolean entriesStayInside(String zipPath, String targetDir) throws IOException {
		// The trailing separator keeps "skin1" from matching "skin10/…". An entry such as "../x"
		// resolves outside the target and makes the check return false.
		String base = new File(targetDir).getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
				if (!(path + File.separator).startsWith(base))
					return false;
			}
		} finally {
			zip.close();
		}
		return true;
	}

	/**
	 * 从文件载入位图，文件不存在、为空或出错时返回null
	 */
	public static Bitmap decodeBitmapFile(String url) {
		Bitmap bmpRet = null;
		
		try {
			// 没有要读取的缓存文件时直接返回null
			File file = new File(url);
			// File.length returns 0 for a missing file as well as an empty one, so both give null
			// without attempting a decode.
			if(file.length() == 0){
				Log.i(TAG,"loadBitmap "+url+" not exit");
			}else{
				bmpRet = BitmapFactory.decodeFile(url);
			}
		} catch (Exception e) {
			Log.e(TAG, "loadBitmap" + e.toString());
		} catch (OutOfMemoryError oom) {
		}
		return bmpRet;
	}
	public synchronized  boolean updateSkins(WidgetSkinList localSkins) {
		// 调用网络接口，获取服务端最新数据
		try{
			// Local skin versions are sent to the server, so an empty local list yields false
			// without any request.
			if(localSkins==null||localSkins.size()<=0)	// 确保有本地数据
				return false;
			IHttpModle  httpModule =CalendarContext.getInstance(context).getHttpModule();
			// 获取服务器最新数据列表
			WidgetSkinList skinList = new WidgetSkinList();
			
			boolean getList = httpModule.uploadData(localSkins.getVersions(), skinList);
			if(getList){
				for( WidgetSkinInfo serverSkinInfo : skinList){
					int id = serverSkinInfo.getSkinId();
					// 在本地列表中寻找相同id的
					for( WidgetSkinInfo skinInfo : localSkins){
						if( skinInfo.getSkinId()!=id)
							continue;
						// 比较版本号
						String serverVersion = serverSkinInfo.getVersionCode();
						// An update is flagged only when the server's version code is non-empty
						// and differs from the local one. The local object is locked so readers
						// never see its fields half-copied.
						if( !TextUtils.isEmpty(serverVersion)
							&& !serverVersion.equals(skinInfo.getVersionCode())){
							synchronized(skinInfo){
								skinInfo.setHasUpdate(true);
								skinInfo.setAuthor(serverSkinInfo.getAuthor());
								skinInfo.setPreviewUrl(serverSkinInfo.getPreviewUrl());
								skinInfo.setDescription(serverSkinInfo.getDescription());
								skinInfo.setUpdateTime(serverSkinInfo.getUpdateDate().getTime());
								skinInfo.setStatus(serverSkinInfo.getStatus());
								skinInfo.setLatestVersion(serverSkinInfo.getVersion());
								skinInfo.setName(serverSkinInfo.getName());
							}
						}
						break;
					}
				}
				// This returns true whenever the server sent any skins, even if none of them
				// differed from the local versions.
				return skinList.size()>0;
			}
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
		return false;
	}
}
