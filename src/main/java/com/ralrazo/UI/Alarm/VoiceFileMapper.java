/*
 * Maps spoken clip names to audio file names ending in .mp3. A single lazily created instance
 * builds a fixed table of special names in initRule. resolveFileNames looks each requested name up
 * in that table and falls back to the name itself. Names containing num skip the table and map
 * straight to a file of their own name.
 */
package com.ralrazo.UI.Alarm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class VoiceFileMapper {
	private static VoiceFileMapper mapper = null;
	/**
	 * Special clip name to file base name, with both sides possibly padded with spaces; filled
	 * once by initRule.
	 */
	private HashMap<String, String> specNames;
	private HashMap<String, String> fileNames;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the table is filled
	 * once in the constructor and only read afterwards.
	 */
	public static synchronized VoiceFileMapper getInstance(){
		if(mapper==null){
			mapper = new VoiceFileMapper();
		}
		return mapper;
	}
	
	private VoiceFileMapper(){
		initRule();
	}   
	
	
	/**
	 * Returns a map from each trimmed requested name to its file name. A HashMap keeps no order,
	 * so callers must look clips up by name rather than rely on the order of match. Null entries
	 * are skipped, and a repeated name rewrites the same key. For example, num_25 gives
	 * num_25.mp3, a greeting key gives its table value plus .mp3, and a name absent from the table
	 * gives itself plus .mp3.
	 */
	public Map<String, String> resolveFileNames(String[] match){
		 HashMap<String, String> fileNames = new HashMap<String, String>();
		 for(int i = 0; i < match.length; i++){
			 String name = match[i];
			 if(name != null){
				// Any name containing num anywhere, not only as a prefix, bypasses the table.
				if(!name.contains("num")){
					Boolean found = false;
					Entry<String, String> entry = null;
					// Keys and values in the table carry padding spaces, so a direct get would
					// miss. Each entry is trimmed and compared in turn, which costs one pass over
					// the table per requested name.
					Iterator<Entry<String, String>> it = specNames.entrySet().iterator();
					while(it.hasNext()){
						entry = it.next();
						if(name.trim().equals(entry.getKey().toString().trim())){
							fileNames.put(entry.getKey().toString().trim() , entry.getValue().toString().trim()+".mp3");
							found = true;
							break;
						}
					}
					if(!found){
						// Only the key is trimmed here, so a requested name with surrounding
						// spaces that is not in the table keeps those spaces in its file name.
						fileNames.put(name.trim(), name+".mp3");
					}
				}else{
						fileNames.put(name.trim(), name.trim()+".mp3");
				}
			 }
		 }
		 return fileNames;
	}
	
	private void initRule(){
		// Several keys are the same words that WeatherVoiceBuilder places in its clips, such as
		// the greetings and the turn, range and degree words. Both sides are trimmed at lookup
		// time, so the padding in these literals does not change which file is chosen.
		specNames = new HashMap<String, String>();
		
		specNames.put("Hi", "hi");
		specNames.put("早上好", "good_morning");
		specNames.put("中午好", "good_noon");
		specNames.put("下午好", "good_afternoon");
		specNames.put("傍晚好", "good_evening");
		specNames.put("晚上好", "good_night");
		specNames.put("欢迎句 ",  "    welcome");
		specNames.put("背景音乐",  "           back_voice");
		
		//温度部分
		specNames.put("零下  ", "     subzero");
		specNames.put("转   ", "zhuan");
		specNames.put("至   ", "  zhi");
		specNames.put("大于  ", "     greaterthan");
		specNames.put("小于  ", "     lessthan");
		specNames.put("现在是 ", "        now_is");
		specNames.put("摄氏度 ", "        degree");
		specNames.put("级   ", "level");
		specNames.put("点   ", "hour");
		specNames.put("分   ", "minute");
		specNames.put("温度  ", "   temperature");
		specNames.put("最低温度", "         lowest_temp");
		
		specNames.put("今天白天到夜间          ", "day2night");
		specNames.put("今天夜间到明天白天", "     night2day");
		
		//风
		specNames.put(" 北风       ", "   wind_1");
		specNames.put(" 南风       ", "   wind_2");
		specNames.put(" 东风       ", "   wind_3");
		specNames.put(" 西风       ", "   wind_4");
		specNames.put(" 西南风  ", "      wind_5");
		specNames.put(" 西北风  ", "      wind_6");
		specNames.put(" 东南风  ", "      wind_7");
		specNames.put(" 东北风  ", "      wind_8");
		specNames.put(" 微风       ", "   wind_9");
		specNames.put("旋转风", "    wind_10");
		
		//天气
		specNames.put(" 晴                                   ", "  weather_1");
		specNames.put(" 多云                              ", "     weather_2");
		specNames.put(" 阴                                   ", "  weather_3");
		specNames.put(" 阵雨                              ", "     weather_4");
		specNames.put(" 雷阵雨                         ", "        weather_5");
		specNames.put(" 雷阵雨伴有冰雹     ", " weather_6");
		specNames.put(" 雨夹雪                         ", "          weather_7");
		specNames.put(" 小雨                              ", "       weather_8");
		specNames.put(" 中雨                              ", "       weather_9");
		specNames.put("  大雨                             ", "         weather_10");
		specNames.put("  暴雨                             ", "         weather_11");
		specNames.put("  大暴雨                        ", "            weather_12");
		specNames.put("  特大暴雨                   ", "               weather_13");
		specNames.put("  阵雪                             ", "         weather_14");
		specNames.put("  小雪                             ", "         weather_15");
		specNames.put("  中雪                             ", "         weather_16");
		specNames.put("  大雪                             ", "         weather_17");
		specNames.put("  暴雪                             ", "         weather_18");
		specNames.put("  雾                                  ", "      weather_19");
		specNames.put("  冻雨                             ", "         weather_20");
		specNames.put("  沙尘暴                        ", "            weather_21");
		
		specNames.put("  小到中雨                   ", "               weather_22 ");
		specNames.put("  中到大雨                   ", "               weather_23");
		specNames.put("  大到暴雨                   ", "        weather_24");
		specNames.put("  暴雨到大暴雨         ", "        weather_25");
		specNames.put(" 大暴雨到特大暴雨", "       weather_26     ");
		
		specNames.put("  小到中雪                   ", "            weather_27");
		specNames.put("  中到大雪                   ", "            weather_28");
		specNames.put("  大到暴雪                   ", "            weather_29");
		
		specNames.put("  浮尘                             ", "           weather_30");
		specNames.put("  扬沙                             ", "           weather_31");
		specNames.put("  强沙尘暴                   ", "                  weather_32");
		specNames.put("  大雾                             ", "                weather_33");
		specNames.put("  霾                                  ", "                  weather_34");
		specNames.put("  冰雹                                  ", "                  weather_35");
		
		specNames.put("error_dataExpired", " error_dataExpired");
		specNames.put("error_contentMissing", "error_contentMissing");
		
	}
	
}
