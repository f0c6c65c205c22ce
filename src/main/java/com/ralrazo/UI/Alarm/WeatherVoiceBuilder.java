/*
 * Builds the list of voice clip names for a spoken weather report from a city's forecast, its wind
 * data and the current clock time. The constructor does all the work. It picks day or evening
 * wording from the hour, fills separate groups for intro, optional time, welcome, weather,
 * temperature and wind, and then orders them in allClips according to type. getClips hands back
 * that array of groups, whose names VoiceFileMapper can turn into file names.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.CommData.WindInfo;
import com.ralrazo.Control.WidgetDataManager;

import java.util.Calendar;

public class WeatherVoiceBuilder {
	String []introClips;
	String []welcomeClips;
	String []weatherClips;
	String []tempClips;
	String []windClips;
	String []timeClips;
	
	int type;
	CityWeatherInfo cityInfo;
	RealTimeWeatherInfo realTime;
	
	String greeting;
	String bgMusic;
	
	String cityText;
	
	String tempWord;
	String toWord="至" ;
	String tempDayText;
	String tempNightText;
	
	String windFromText;
	String windToText;
	String windText;
	
	String hourText;
	String minuteText;
	
	String dayPeriodText;
	String dayWeather;
	String nightWeather;
	
	String nowIsWord = "现在是";
	String hourWord = "点";
	String minuteWord = "分";
	String welcomeWord = "welcome";//欢迎句
	String turnWord = "转";
	String degreeWord = "摄氏度";
	String rangeWord = "至";
	String levelWord = "级";
	String subzeroWord = "subzero";
	
	String[][] allClips;
	
	/**
	 * Forecast days at index 1 and 2 are read, so the forecast list needs at least three entries.
	 * Type 1 yields five groups and type 2 adds the spoken time as a sixth group in second place.
	 * Any other type leaves getClips returning null.
	 */
	public WeatherVoiceBuilder(CityWeatherInfo cityInfo , int type ,Context context){
		this.type =type;
		this.cityInfo = cityInfo;
		this.realTime = this.cityInfo.getRealTimeWeather();
		
		DayWeatherInfo.DayInfo dayInfo=cityInfo.getWeatherInfo().getDays().get(1);
		DayWeatherInfo.DayInfo dayNextInfo=cityInfo.getWeatherInfo().getDays().get(2);
		
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		// Hours 17 to 23 count as evening here and in the weather, temperature and wind steps
		// below, which all switch to evening data in that range.
		if(hour >= 17 && hour  <= 23){
			bgMusic = "bgmusic_begin_night";
		}else {
			bgMusic = "bgmusic_begin_day";
		}
		
		chooseGreeting(hour);
		introClips = new String[2];
		introClips[0] = bgMusic;
		introClips[1] = greeting;
		
		if(type==2){
			timeClips = new String[5];
			// Hour and minute go out as plain numbers, so 7:05 produces num_7 and num_5.
			hourText = "num_" + hour;
			minuteText = "num_" + minute;
			
			timeClips[0] = nowIsWord;
			timeClips[1] = hourText;
			timeClips[2] = hourWord;
			timeClips[3] = minuteText;
			timeClips[4] = minuteWord;
		}
		
		welcomeClips = new String[1];
		welcomeClips[0] = welcomeWord;
		
		cityText = "city_"+cityInfo.getCityCode();
		
		// In the evening the first half takes the night weather of day 1 and the second half takes
		// the daytime weather of day 2.
		if(hour >=17 && hour <= 23){
			dayPeriodText = "今天夜间到明天白天";
			dayWeather = dayInfo.tempInfo.strNightWeather;
			nightWeather = dayNextInfo.tempInfo.strDayWeather;
		}else {
			dayPeriodText = "今天白天到夜间";
			dayWeather = dayInfo.tempInfo.strDayWeather;
			nightWeather = dayInfo.tempInfo.strNightWeather;
		}
		
		// Identical halves are spoken once; otherwise the turn word joins them, giving five clips
		// instead of three.
		if(dayWeather.equals(nightWeather)){
			weatherClips = new String[3];
			weatherClips[0] = cityText ;
			weatherClips[1] = dayPeriodText ;
			weatherClips[2] = dayWeather;
		}else{
			weatherClips = new String[5];
			weatherClips[0] = cityText ;
			weatherClips[1] = dayPeriodText ;
			weatherClips[2] = dayWeather ;
			weatherClips[3] = turnWord ;
			weatherClips[4] = nightWeather;
		}
		
		if(hour >=17 && hour <= 23){
			tempWord = "最低温度";
			
			// The minus sign is moved into a separate subzero clip, so a night temperature of -5
			// becomes subzero followed by num_5.
			if(dayInfo.tempInfo.strNightTemp.contains("-")){
				tempNightText = "num_"+dayInfo.tempInfo.strNightTemp ;
				tempNightText = tempNightText.replace("-", "");
				tempClips = new String[4];
				tempClips[0] = tempWord;
				tempClips[1] = subzeroWord;
				tempClips[2] = tempNightText;
				tempClips[3] = degreeWord;
			}else{
				tempNightText = "num_"+dayInfo.tempInfo.strNightTemp;
				tempClips = new String[3];
				tempClips[0] = tempWord;
				tempClips[1] = tempNightText;
				tempClips[2] = degreeWord;
			}
		}else{
			tempWord = "温度";
			tempNightText = "num_"+ dayInfo.tempInfo.strNightTemp;
			tempDayText = "num_"+ dayInfo.tempInfo.strDayTemp;
			
			// The range is spoken as the night value first, then the day value, with a subzero
			// clip placed before each part whose minus sign was stripped.
			if(dayInfo.tempInfo.strNightTemp.contains("-") && dayInfo.tempInfo.strDayTemp.contains("-")){
				tempNightText = tempNightText.replace("-", "");
				tempDayText = tempDayText.replace("-", "");
				tempClips = new String[7];
				tempClips[0] = 	tempWord;
				tempClips[1] = subzeroWord;
				tempClips[2] =  tempNightText;
				tempClips[3] =  toWord;
				tempClips[4] =subzeroWord;
				tempClips[5] =  tempDayText;
				tempClips[6] =  degreeWord;
			}else if(dayInfo.tempInfo.strNightTemp.contains("-")){
				tempNightText = tempNightText.replace("-", "");
				tempClips = new String[6];
				tempClips[0] = 	tempWord;
				tempClips[1] = subzeroWord;
				tempClips[2] =  tempNightText;
				tempClips[3] =  toWord;
				tempClips[4] =  tempDayText;
				tempClips[5] =  degreeWord;
			}else{
				tempClips = new String[5];
				tempClips[0] = 	tempWord;
				tempClips[1] =  tempNightText;
				tempClips[2] =  toWord;
				tempClips[3] =  tempDayText;
				tempClips[4] =  degreeWord;
			}
		}
		
		// The real-time wind text is the fallback. When loadWindInfo succeeds, the forecast
		// direction and power for day 1 replace it, and a dash range such as 3-4 is rewritten with
		// the range word so that the split below can find it.
		String windMsg = cityInfo.getRealTimeWeather().getWind().trim();
		WindInfo windInfo = new WindInfo();
		if( WidgetDataManager.getInstance(context).getCityRepository().loadWindInfo(context, cityInfo.getId(), windInfo ,
				cityInfo.getSunInfo().getGMT())){
			if(hour >=17 && hour <= 23){
				windMsg = windInfo.getDays().get(1).nightwinddir + windInfo.getDays().get(1).nightwindpwd ;
			}else{
				windMsg = windInfo.getDays().get(1).daywinddir + windInfo.getDays().get(1).daywindpwd;
			}
			if(windMsg.contains("-")){
				windMsg = windMsg.replace("-", "至");
			}
		}
		
		
		if(windMsg.contains("微风")){
			windText = "微风";
			windClips = new String[1];
			windClips[0] = windText;
		}else { //把windMsg里面数字抠出来，用“xx至xx级”说出
			// The direction is everything before the first wind character, with that character
			// added back.
			windText = windMsg.split("风")[0] + "风";
			if(windMsg.contains("至")){
				// Each half keeps only its digits through toNumberText, so halves ending in 3 and
				// 4 give num_3 and num_4. A half without digits gives an empty string, which
				// blanks the range word; when both halves are empty, the level word is blanked
				// too.
				String []rage = windMsg.split("至");
				String from = rage[0];
				String to = rage[1];
				windFromText = toNumberText(from);
				windToText = toNumberText(to);
				
				windClips = new String[5];
				windClips[0] = windText;
				windClips[1] = windFromText;
				windClips[2] = rangeWord;
				if(windFromText.equals("") || windToText.equals("")  ){
					
					windClips[2] = "";
				}
				
				windClips[3] = windToText;
				windClips[4] = levelWord;
				if(windFromText.equals("") && windToText.equals("") ){
					windClips[4] = "";
				}
				
			}else{
				windFromText = toNumberText(windMsg);
				
				windClips = new String[3];
				windClips[0] = windText;
				windClips[1] = windFromText;
				windClips[2] = levelWord;
				if(windFromText.equals("")){
					windClips[2] = "";
				}
			}
		}
		
		if(this.type == 1){
			allClips = new String[5][];
			allClips[0] = introClips;
			allClips[1] = welcomeClips;
			allClips[2] = weatherClips;
			allClips[3] = tempClips;
			allClips[4] = windClips;
		}else if(this.type == 2){
			allClips = new String[6][];
			allClips[0] = introClips;
			allClips[1] = timeClips;
			allClips[2] = welcomeClips;
			allClips[3] = weatherClips;
			allClips[4] = tempClips;
			allClips[5] = windClips;
			
		}
		
	}
	/**
	 * Concatenates every ASCII digit in order and prefixes num_, so text holding 1 then 2 gives
	 * num_12. Null, empty or digit-free input returns an empty string.
	 */
	protected String toNumberText(String string) {
		String ret="";
		if (string!=null && !"".equals(string)){
			for (int i=0; i<string.length(); i++){
				if (string.charAt(i)>='0' && string.charAt(i)<='9'){
					ret += string.charAt(i);
				}
			}
		}
		if(ret.equals("")){
			return "";
		}else{
			ret = "num_" +ret;
		}
		return ret;
	}
	/**
	 * Each hour range picks one of the greeting strings that appear as keys in the mapper table,
	 * from Hi for hours 0 to 5 through to the greeting for hours 19 to 23.
	 */
	protected void chooseGreeting( int hour){
		if(hour>=0 && hour <=5){
			greeting = "Hi";
		}else if(hour >= 6&& hour <= 10){
			greeting = "早上好";
		}else if(hour >= 11&& hour <= 12){
			greeting = "中午好";
		}else if(hour >= 13&& hour <= 16){
			greeting = "下午好";
			
		}else if(hour >= 17&& hour <= 18){
			greeting = "傍晚好";
		}else if(hour >= 19&& hour <= 23){
			greeting = "晚上好";
		}else{
			greeting = "Hi";
		}		
	}
	
	public String[][] getClips(){
		return allClips;
	}
}
