/*
 * Maps spoken keywords to sound file names ending in ".mp3" through a lazily created singleton
 * whose constructor fills a fixed keyword table once. mapToVoiceFiles takes an array of keywords
 * and returns a map from each trimmed keyword to a file name. A keyword found in the table takes
 * the table's value; a keyword containing "num", or one absent from the table, is used as its own
 * file name. Both keys and values in the table carry padding, which the lookup trims away.
 */
package com.ralrazo.UI.Alarm;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class VoiceMapUtil {
	/**
	 * A null array throws NullPointerException and null elements are skipped. Inputs that trim to
	 * the same text end up as one entry, and the HashMap keeps no input order.
	 */
	public  Map<String, String> mapToVoiceFiles(String[] arrayKey) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		int len = arrayKey.length;
		for (int i = 0; i < len; i++) {
			String string = arrayKey[i];
			if (string!=null) {
				
				// Any keyword containing "num" anywhere skips the table, so " num5 " gives key
				// "num5" and value "num5.mp3".
				if (string.contains("num")) {
					
					resultMap.put(string.trim(), string.trim()+".mp3");
					
				}else {
					Boolean isFind = false;
					
					// Linear scan that trims both the input and each table key, so "转" matches the
					// padded key "转   " and yields "zhuan.mp3". The value is trimmed as well, so
					// "weather_22 " becomes "weather_22.mp3".
					Set<Entry<String, String>> mm = keywordToVoice.entrySet();
					for(Entry<String, String> e: mm) {
					    if(string.trim().equals(e.getKey().toString().trim())) {
							isFind = true;
							resultMap.put(e.getKey().toString().trim(),e.getValue().toString().trim()+".mp3");
							break;
					    }
					}
					if (!isFind) {
						// The key is trimmed but the file name is built from the untrimmed input,
						// so " abc" gives key "abc" and value " abc.mp3".
						resultMap.put(string.trim(), string+".mp3");
					}
				}
			}
		}
		
		return resultMap;
		
	}
	private HashMap<String, String> resultMap ;
	private HashMap<String, String> keywordToVoice;
	private static VoiceMapUtil instance;
	/**
	 * Synchronized so that concurrent first calls cannot create two instances, each with its own
	 * table.
	 */
	public static synchronized VoiceMapUtil getInstance() {
		if (instance == null)
			instance = new VoiceMapUtil();
		return instance;
	}
	/**
	 * Private, so the keyword table is built only once, through getInstance.
	 */
	private VoiceMapUtil() {
		initKeywordToVoice();
	}
	/**
	 * 初始化关键字的语音文件映射
	 */
	private void initKeywordToVoice() {
		// Padding inside these keys and values has no effect on matching, because mapToVoiceFiles
		// trims both sides before comparing and before building the file name.
		keywordToVoice = new HashMap<String, String>();

		keywordToVoice.put("Hi", "hi");
		keywordToVoice.put("早上好", "good_morning");
		keywordToVoice.put("中午好", "good_noon");
		keywordToVoice.put("下午好", "good_afternoon");
		keywordToVoice.put("傍晚好", "good_evening");
		keywordToVoice.put("晚上好", "good_night");
		keywordToVoice.put("欢迎句 ", "    welcome");
		keywordToVoice.put("背景音乐", "           back_voice");

		keywordToVoice.put("零下  ", "     subzero");
		keywordToVoice.put("转   ", "zhuan");
		keywordToVoice.put("至   ", "  zhi");
		keywordToVoice.put("大于  ", "     greaterthan");
		keywordToVoice.put("小于  ", "     lessthan");

		keywordToVoice.put("现在是 ", "        now_is");
		keywordToVoice.put("摄氏度 ", "        degree");
		keywordToVoice.put("级   ", "level");
		keywordToVoice.put("点   ", "hour");
		keywordToVoice.put("分   ", "minute");
		keywordToVoice.put("温度  ", "   temperature");
		keywordToVoice.put("最低温度", "         lowest_temp");

		keywordToVoice.put("今天白天到夜间          ", "day2night");
		keywordToVoice.put("今天夜间到明天白天", "     night2day");

		keywordToVoice.put(" 北风       ", "   wind_1");
		keywordToVoice.put(" 南风       ", "   wind_2");
		keywordToVoice.put(" 东风       ", "   wind_3");
		keywordToVoice.put(" 西风       ", "   wind_4");
		keywordToVoice.put(" 西南风  ", "      wind_5");
		keywordToVoice.put(" 西北风  ", "      wind_6");
		keywordToVoice.put(" 东南风  ", "      wind_7");
		keywordToVoice.put(" 东北风  ", "      wind_8");
		keywordToVoice.put(" 微风       ", "   wind_9");
		keywordToVoice.put("旋转风", "    wind_10");

		keywordToVoice.put(" 晴                                   ", "  weather_1");
		keywordToVoice.put(" 多云                              ", "     weather_2");
		keywordToVoice.put(" 阴                                   ", "  weather_3");
		keywordToVoice.put(" 阵雨                              ", "     weather_4");
		keywordToVoice.put(" 雷阵雨                         ", "        weather_5");
		keywordToVoice.put(" 雷阵雨伴有冰雹     ", " weather_6");
		keywordToVoice.put(" 雨夹雪                         ", "          weather_7");
		keywordToVoice.put(" 小雨                              ", "       weather_8");
		keywordToVoice.put(" 中雨                              ", "       weather_9");

		keywordToVoice.put("  大雨                             ", "         weather_10");
		keywordToVoice.put("  暴雨                             ", "         weather_11");
		keywordToVoice.put("  大暴雨                        ", "            weather_12");
		keywordToVoice.put("  特大暴雨                   ", "               weather_13");
		keywordToVoice.put("  阵雪                             ", "         weather_14");
		keywordToVoice.put("  小雪                             ", "         weather_15");

		keywordToVoice.put("  中雪                             ", "         weather_16");
		keywordToVoice.put("  大雪                             ", "         weather_17");
		keywordToVoice.put("  暴雪                             ", "         weather_18");
		keywordToVoice.put("  雾                                  ", "      weather_19");
		keywordToVoice.put("  冻雨                             ", "         weather_20");
		keywordToVoice.put("  沙尘暴                        ", "            weather_21");

		keywordToVoice.put("  小到中雨                   ", "               weather_22 ");
		keywordToVoice.put("  中到大雨                   ", "               weather_23");
		keywordToVoice.put("  大到暴雨                   ", "        weather_24");
		keywordToVoice.put("  暴雨到大暴雨         ", "        weather_25");
		keywordToVoice.put(" 大暴雨到特大暴雨", "       weather_26     ");
		keywordToVoice.put("  小到中雪                   ", "            weather_27");

		keywordToVoice.put("  中到大雪                   ", "            weather_28");
		keywordToVoice.put("  大到暴雪                   ", "            weather_29");
		keywordToVoice.put("  浮尘                             ", "           weather_30");
		keywordToVoice.put("  扬沙                             ", "           weather_31");
		keywordToVoice.put("  强沙尘暴                   ", "                  weather_32");
		keywordToVoice.put("  大雾                             ", "                weather_33");

		keywordToVoice.put("  霾                                  ", "                  weather_34");

		keywordToVoice.put("  冰雹                                  ", "                  weather_35");

		// Its value's leading space is trimmed away during lookup, giving "error_dataExpired.mp3".
		keywordToVoice.put("error_dataExpired", " error_dataExpired");
		keywordToVoice.put("error_contentMissing", "error_contentMissing");

	}

}
