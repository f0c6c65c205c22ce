package com.nd.calendar.util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text and JSON files of the app, with the helpers of FileHelp (inherited).
 */
public class FileUtils extends FileHelp {

	/** Text of a file, or null. */
	public static String readFile(String path) {
		return path == null ? null : readFileContent(new File(path));
	}

	/** Writes the JSON text of item (its toString) to dir/name.json; false on failure. */
	public static boolean writeJson(String dir, Object item, String name) {
		if (dir == null || item == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File folder = new File(dir);
			folder.mkdirs();
			out = new FileOutputStream(new File(folder, name + ".json"));
			out.write(String.valueOf(item).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** The value of key as text ("" when absent). */
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key);
	}
}
