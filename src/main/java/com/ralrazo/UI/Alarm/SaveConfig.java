/*
 * Stores an integer setting as text in config.txt under the voice path and reads it back.
 */
package com.ralrazo.UI.Alarm;

import com.nd.calendar.util.FileHelp;
import com.telmemex.assistant.mobile.market.util.FileUtil;

import java.io.File;

public class SaveConfig {
	//写配置文件
	public static void writeConfig(String content) {
		String filename = FileHelp.getVoicePath() + "/config.txt";
		File f = new File(filename);

		// 如果文件不存在则创建文件
		if (!f.exists()) {
			FileUtil.createFile(f);
		}
		// 写入内容
		if (f.exists()) {
			try {
				FileUtil.writeFile(f, content);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	//读取配置文件
	public static int readConfigInt() {
		int configInit = 0;
		String fileName = FileHelp.getVoicePath() + "/config.txt";
		File f = new File(fileName);
		if (f.exists()) {
			String readString = FileUtil.readFile(fileName);
			if (readString != null) {
				try {
					// parseInt does not trim, so whitespace around the number, like a missing file
					// or unreadable text, yields 0.
					configInit = Integer.parseInt(readString);
				} catch (Exception ex) {

				}
			}
		}
		return configInit;
	}
	

}
