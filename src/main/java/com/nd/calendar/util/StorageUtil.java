/*
 * Gives the app's storage helpers the names their callers use, mostly by passing straight through
 * to FileHelp. Most path getters resolve the storage root through root(), so setting rootDir moves
 * them all to the new folder at once. On top of that it sizes files and folders, reads free space,
 * copies a file and downloads a URL into a folder. The copy and the download return false or null
 * on failure instead of throwing.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.os.StatFs;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The storage helpers of FileHelp under the names its other callers use.
 */
public class StorageUtil extends FileHelp {

	/** Storage root when set (to an internal folder when external storage is absent). */
	public static String rootDir = null;

	private static String root() {
		// Falls back to FileHelp's root path until rootDir is set.
		return rootDir != null ? rootDir : getRootPath();
	}

	public static boolean isInitialized(Context context) {
		return rootDir != null && new File(rootDir).exists();
	}

	/** The folder names of the root path. */
	public static List<String> getPackageNames() {
		// The split keeps an empty first entry for an absolute path: "/sdcard/app" gives ["",
		// "sdcard", "app"].
		return new ArrayList<String>(Arrays.asList(root().split("/")));
	}

	public static String getExternalRoot() {
		return root();
	}

	public static String getExternalStorageDir() {
		return root();
	}

	public static String getSdcardPath() {
		return getSdCardPath();
	}

	public static String getBaseDir() {
		return getBasePath();
	}

	public static String getVoiceDir() {
		return getVoicePath();
	}

	public static String getBkFolder() {
		return getDirPath("background");
	}

	public static String getCacheDirPath() {
		return getCacheDir();
	}

	public static String getSkinDirPath() {
		return getSkinDir();
	}

	/** A path under the cache folder; name starts with "/". */
	public static String getCachePath(String name) {
		// Creates any missing parent folders so the caller can write to the path at once; the file
		// itself is not created.
		String path = getCacheDir() + name;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return path;
	}

	public static String getCacheFilePath(String name) {
		// Adds the leading "/" that getCachePath needs, so "img/a.png" becomes "/img/a.png".
		return getCachePath(name.startsWith("/") ? name : "/" + name);
	}

	/** "CustomResult.db", 34 gives "CustomResult_34.db". */
	public static String buildDbName(String fileName, int version) {
		return getVersionedName(fileName, version);
	}

	public static String buildDbPath(Context context, String fileName) {
		return getFilePath(context, fileName);
	}

	public static boolean exists(String path) {
		return fileExists(path);
	}

	public static boolean delete(String path) {
		return deleteFile(path);
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	/** Bytes of a file, or of all files in a folder. */
	public static long getSize(File file) {
		// A null or missing file counts as 0 bytes rather than an error.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// For a folder, adds up the lengths of the files listFiles returns.
		for (File f : listFiles(file, true)) {
			size += f.length();
		}
		return size;
	}

	/** Free bytes on the storage that holds file. */
	public static long getFreeSpace(File file) {
		try {
			StatFs stat = new StatFs(file.getPath());
			// The StatFs byte count can fail on some devices or paths; the catch then asks
			// File.getFreeSpace instead.
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return file.getFreeSpace();
		}
	}

	public static JSONObject readJson(String path) {
		return readJsonFile(path);
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// Reads the whole source into memory and writes it in one call, so the file's size is
			// bounded by the heap.
			out.write(readStream(in));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** Downloads url into dir under the last part of its path; null on failure. */
	public static File downloadFile(String url, String dir) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			String name = url.substring(url.lastIndexOf('/') + 1);
			int q = name.indexOf('?');
			if (q >= 0) {
				name = name.substring(0, q);
			}
			new File(dir).mkdirs();
			File target = new File(dir, name);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 15 s to connect and then up to 30 s for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns null before the target file is opened, so nothing
			// is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return target;
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
			close(out);
			// The streams are closed before the connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
