/*
 * Manages voice packs stored as id-named folders under the voice directory. It lists and reads
 * installed packs, downloads and unpacks a pack archive, merges server version data into installed
 * items, and checks that a voice file is present. Downloads run synchronously on the caller's
 * thread, and one static flag shared by both download methods refuses a second download while one
 * runs. Each download keeps the same order: prepare folders, recreate the temp archive, download,
 * check entry paths, wipe and recreate the target folder, then unzip between the two callbacks.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.R;
import com.nd.android.update.ApkDownloader;
import com.nd.android.update.ProgressListener;
import com.nd.calendar.util.FileUtils;
import com.nd.calendar.util.StorageUtil;
import com.nd.calendar.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownVoiceManager {
	private static DownVoiceManager instance = null;
	/**
	 * This is static, so every caller shares it regardless of instance.
	 */
	private static AlarmItem currentItem = null;
	private static String TAG = "DownVoiceManager";
	/**
	 * This is handed to the downloader as its subdirectory. The archive is then read from rootDir
	 * + "temp.zip", so this path and the file name must lead there.
	 */
	private static String voiceDirRelative = ".91Calendar" + File.separator + "voice" + File.separator;
	public static String rootDir = StorageUtil.getVoiceDir() + File.separator;
	/**
	 * Both methods are called on the downloading thread, only after the download and path checks
	 * succeeded.
	 */
	public interface DownloadCallback {
		public void onUnzipStart(AlarmItem item);
		public void onUnzipFinish(AlarmItem item);
	}
	
	/**
	 * Set for the length of a download and cleared on every return path, failures included.
	 */
	private static boolean downloading = false;
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = null;
	private Queue<Object> pendingQueue = null;
	private Thread workerThread = null;
	
	private Context context = null;

	private DownVoiceManager(Context context) {
		this.context = context;
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		pendingQueue = new LinkedList<Object>();
	}

	/**
	 * The first call creates the instance and keeps its context. Later calls return that instance
	 * and ignore the context they pass.
	 */
	public static DownVoiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownVoiceManager(context);
		}
		return instance;
	}
	public void setCurrentItem(AlarmItem item) {
		currentItem = item;
	}
	public AlarmItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * Adds one item for each subfolder of rootDir that holds a json file. Each item starts visible
	 * and enabled until updateItems compares versions.
	 */
	public static void loadDownloadedItems(ArrayList<AlarmItem> targetList){
		ArrayList<String> dirs = listVoiceDirs();
		for (String dir: dirs) {
			AlarmItem cacheItem = readItemFromDir(dir);
			if (cacheItem != null) {
				cacheItem.setVisible(true);
				cacheItem.setEnabled(true);
				targetList.add(cacheItem);
			}
		}
	}
	static final ArrayList<String> listVoiceDirs() {
		ArrayList<String> dirs = new ArrayList<String>();
		File rootFile = new File(rootDir);
		if (rootFile.exists()) {
			File[] files = rootFile.listFiles();
			if (files != null){
				for(File file:files) {
					if (file.isDirectory()) {
						dirs.add(file.getPath());
					}
				}
			}
		}
		return dirs;
	}
	/**
	 * Returns the item from the first listed file whose name ends in "json", not only ".json".
	 * Returns null when the folder is missing, unreadable or has no such file.
	 */
	static final AlarmItem readItemFromDir(String path){
		AlarmItem item=null;
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (files != null) {
			for(File file:files){
				if (file.isFile() && file.getAbsolutePath().endsWith("json")){
					item = new AlarmItem();
					item.readBasicInfoFromString(FileUtils.readFile(file.getAbsolutePath()));
					break;
				}
			}
		}
		return item;
	}
	
	public static AlarmItem loadItemByName(String name){
		return readItemFromDir(rootDir+name);
	}
	
	/**
	 * Deletes depth-first and stops at the first failure, so a false result can leave part of the
	 * tree in place.
	 */
	private static boolean deleteRecursively(File file){
		boolean success = false;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for(File sub:files){
				success = deleteRecursively(sub);
				if (!success) {
					return success;
				}
			}
		}
		success = file.delete();
		return success;
	}
	
	/**
	 * Each entry name is resolved against dir, and the canonical result must lie under dir. For
	 * dir rootDir/5, an entry "../x" resolves to rootDir/x, fails the prefix test, and the whole
	 * archive is refused. An entry resolving to dir itself passes the second test.
	 */
	private static boolean entriesStayInside(File zip, File dir) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String path = new File(dir, entries.nextElement().getName()).getCanonicalPath();
				if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
					return false;
				}
			}
		} finally {
			zipFile.close();
		}
		return true;
	}
	
	public static boolean isDownloading(){
		return downloading;
	}
	/**
	 * 这里是同步方法
	 */
	public boolean downloadVoice(Context context, AlarmItem item, DownloadCallback callback, ProgressListener progressListener) {
		// Returns true only after the archive was downloaded, checked and unpacked. Every early
		// return first resets downloading.
		boolean success = false;
		if (downloading) {
			Log.e(TAG, "should download file one at a time");
		} else {
			String externalState = StorageUtil.getSdcardPath();
			// An empty card path means no external storage. The flag is not set yet, so nothing
			// needs undoing.
			if (externalState.length() <= 0) {
				Log.e(TAG, "no sdcard found");				
			} else {
				downloading = true;
				File folder = new File(rootDir);
				if (!folder.exists()) {
					if (!folder.mkdirs()) {
						Log.e(TAG, rootDir + " can't be created");
						downloading = false;
						return success;
					}
				}				
				// A leftover archive from an earlier run is removed so the new download starts
				// from an empty file.
				File temp = new File(rootDir + "temp.zip");
				if (temp.exists()) {
					if (!temp.delete()) {
						Log.e(TAG, "temp file can't be delete");
						downloading = false;
						return success;
					} 
				}
				try {
					temp.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, "error when create temp file" + e.toString());
					downloading = false;
					return success;
				}

				try {
					int id = item.getId();
					ApkDownloader downloader = new ApkDownloader(context);
					downloader.setAppName(item.getName());
					downloader.setSubDirectory(voiceDirRelative);
					downloader.setFileName("temp.zip");
					downloader.setDownloadUrl(item.getFileUrl());
					downloader.setIconResId(android.R.drawable.stat_sys_download);
					// The notification id is the pack id plus 2000, so pack 5 uses 2005.
					downloader.setNotificationId(id+2000);
					downloader.setProgressListener(progressListener);
					boolean downloaded = downloader.download(null);
					// The notification is cancelled whether or not the download succeeded.
					downloader.cancelNotification();
					if (!downloaded) {
						Log.e(TAG, "download file failed");
						downloading = false;
						return success;
					}
					// Each pack unpacks into a folder named by its id, so id 5 goes to rootDir +
					// "5", where listVoiceDirs finds it later.
					String zipDir = rootDir+id;
					folder = new File(zipDir);
					// This runs before the old folder is deleted, so a refused archive leaves the
					// installed pack untouched.
					if (!entriesStayInside(temp, folder)) {
						Log.e(TAG, "zip entry outside " + zipDir);
						downloading = false;
						return success;
					}
					// Old contents are wiped so files dropped from the new version do not remain.
					// If the wipe fails, mkdirs below returns false for the existing folder and
					// the download ends.
					if (folder.exists()) {
						deleteRecursively(folder);
					}
					if (!folder.mkdirs()) {
						Log.e(TAG, zipDir + " can't be created");
						downloading = false;
						return success;
					}

					if (callback != null){
						callback.onUnzipStart(item);
					}					
					ZipUtils.unzip(temp.getAbsolutePath(), zipDir);					
					if (callback != null) {
						callback.onUnzipFinish(item);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					downloading = false;
					return success;
				}				
			    downloading = false;
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Same flow as downloadVoice, without a notification. The archive is kept as <id>/citytemp.zip
	 * and unpacked to the base folder's city/<sex>/<voice id>, where the alarm and the loader look for it.
	 */
	public boolean downloadCityVoice(Context context, VoiceItem voice, AlarmItem item, DownloadCallback callback) {
		boolean success = false;
		if (downloading) {
			Log.e(TAG, "should download file one at a time");
		} else {
			String externalState = StorageUtil.getSdcardPath();
			if (externalState.length() <= 0) {
				Log.e(TAG, "no sdcard found");				
			} else {
				downloading = true;
				File folder = new File(rootDir+item.getId()+"/citytemp.zip");
				if (!folder.exists()) {
					if (!folder.mkdirs()) {
						Log.e(TAG, rootDir + " can't be created");
						downloading = false;
						return success;
					}
				}				
				File temp = new File(rootDir+item.getId()+"/citytemp.zip");
				if (temp.exists()) {
					if (!temp.delete()) {
						Log.e(TAG, "temp file can't be delete");
						downloading = false;
						return success;
					} 
				}
				try {
					temp.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, "error when create temp file" + e.toString());
					downloading = false;
					return success;
				}

				try {
					int id = voice.getId();
					ApkDownloader downloader = new ApkDownloader(context);
					downloader.setAppName(voice.getName());
					// The subdirectory includes the alarm item's id, so the archive lands where
					// temp points.
					downloader.setSubDirectory(voiceDirRelative + item.getId()+"/");
					downloader.setFileName("citytemp.zip");
					downloader.setDownloadUrl(voice.getFileUrl());
					downloader.setIconResId(R.drawable.add_02);
					// No notification is shown, but cancelNotification below still runs.
					downloader.setShowNotification(false);
					downloader.setNotificationId(id + 2000);
					boolean downloaded = downloader.download(null);
					downloader.cancelNotification();
					if (!downloaded) {
						Log.e(TAG, "download file failed");
						downloading = false;
						return success;
					}
					String zipDir = StorageUtil.getBaseDir()+"/city/"+item.getSex()+"/"+id;
					folder = new File(zipDir);
					if (!entriesStayInside(temp, folder)) {
						Log.e(TAG, "zip entry outside " + zipDir);
						downloading = false;
						return success;
					}
					if (folder.exists()) {
						deleteRecursively(folder);
					}
					if (!folder.mkdirs()) {
						Log.e(TAG, zipDir + " can't be created");
						downloading = false;
						return success;
					}
					if (callback != null){
						callback.onUnzipStart(item);
					}
					ZipUtils.unzip(temp.getAbsolutePath(), zipDir);
					if (callback != null) {
						callback.onUnzipFinish(item);
					}
				} catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
					downloading = false;
					return success;
				}				
			    downloading = false;
				success = true;
			}
		}
		return success;
	}
	/**
	 * For each new item, every installed item with the same id is either refreshed or re-enabled.
	 * A non-empty version name that differs disables it and copies the server's version, name,
	 * stats, url and size; otherwise it is enabled. Returns true only when both lists are
	 * non-empty and no exception occurred, and exceptions are swallowed.
	 */
	public synchronized boolean updateItems(AlarmItemList targetList, AlarmItemList newItems){
		boolean success = false;
		if (targetList != null && targetList.size() > 0) {
			int id;
			try {//带版本升级				
				for(AlarmItem newItem:newItems){
					id = newItem.getId();
					for(AlarmItem targetItem:targetList){
						if (targetItem.getId() == id) {
							String newVer = newItem.getVerName();
							if (!TextUtils.isEmpty(newVer) && !newVer.equals(targetItem.getVerName())) {
								// Holds the item's lock while its fields change, so code that also
								// synchronizes on it sees them updated together.
								synchronized(targetItem) {
									targetItem.setEnabled(false);
									targetItem.setVerName(newItem.getVerName());
									targetItem.setHits(newItem.getHits());
									targetItem.setName(newItem.getName());
									targetItem.setStar(newItem.getStar());
									targetItem.setDownAct(newItem.getDownAct());
									targetItem.setFileUrl(newItem.getFileUrl());
									targetItem.setSize(newItem.getSize());
								}
							} else {
								targetItem.setEnabled(true);
							}
						}
					}
				}
				success = newItems.size() > 0;
			}catch (Exception e) {
				
			}
		}
		return success;
	}
	/**
	 * 检查语音文件是否存在
	 * @param name
	 * @return 文件存在且满足大小与空间条件时返回true，否则false
	 */
	public static Boolean checkVoiceFile(String name) {
		// Looks in a folder on the card through a local rootDir that shadows the static field. A
		// true result needs the file to exist, StorageUtil.getSize above 100 and
		// StorageUtil.getFreeSpace above 1000000.
		boolean result = false;
		String sdcardDir = StorageUtil.getSdcardPath();
		if (!TextUtils.isEmpty(sdcardDir)) {
			File rootDir = new File(sdcardDir, ".91Calendar");
			if (!TextUtils.isEmpty(name)) {
				File file = new File(rootDir.getAbsolutePath(), name);
				if (file.exists()) {
					long size = StorageUtil.getSize(file);
					if (size > 100) {
						try {
							size = StorageUtil.getFreeSpace(file);
							if (size > 1000000) { //根据空间
								result = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}
	
}
