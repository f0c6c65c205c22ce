/*
 * Static helpers for a calendar app: parsing and formatting dates with SimpleDateFormat, shifting
 * DateInfo values through Calendar, dp/sp to pixel conversion, MD5 hex digests, PackageManager
 * queries and settings intents, time-zone shifts anchored on GMT+8, and small string and number
 * conversions. Most methods catch their own exceptions and return null, false, an empty string or
 * the input unchanged. The zone helpers share gmt8Offset and getZoneOffset and compare raw offsets
 * only, so daylight saving is not taken into account. shiftDate and addDays change the DateInfo
 * they are given.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ralrazo.CommData.DateInfo;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarUtils {

	/**
	 * Raw offset of GMT+8 in milliseconds (8 × 3,600,000 = 28,800,000), computed once when the
	 * class loads.
	 */
	private static final int gmt8Offset = TimeZone.getTimeZone("GMT+8").getRawOffset();
	
	public static Date parseDate(String strDate, String pattern, boolean offset){
        SimpleDateFormat dtfmt = new SimpleDateFormat(pattern);
        Date dt=null;
        try {
            dt = dtfmt.parse(strDate);
            // Date.getYear is year minus 1900 and getMonth is 0-based, so this rewrites the fields
            // to calendar values: "2024-03-05" parses to year 124, month 2, which become 2024 and
            // 3; callers must then read them back with getYear and getMonth directly.
            if(offset){
                dt.setYear(dt.getYear()+1900);
                dt.setMonth(dt.getMonth()+1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure yields null.
            dt = null;
        }

        return dt;
    }
		
	/**
	 * 判断是否是当前日期
	 * 
	 * @param strDate "yyyy-MM-dd格式"
     * @return
     */
    public static boolean isToday(String strDate){
    	boolean result = false;
    	// Null or empty input returns false; an unparseable string makes parseDay return null,
    	// which setTime rejects with an exception, so the result stays false.
    	if (!TextUtils.isEmpty(strDate)){
	    	try {
	    		Date date = parseDay(strDate);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int y1 = calendar.get(Calendar.YEAR);
				int m1 = calendar.get(Calendar.MONTH);
				int d1 = calendar.get(Calendar.DAY_OF_MONTH);
				
				// Both dates are split into fields in the default time zone before comparing.
				calendar.setTimeInMillis(System.currentTimeMillis());
				int y2 = calendar.get(Calendar.YEAR);
				int m2 = calendar.get(Calendar.MONTH);
				int d2 = calendar.get(Calendar.DAY_OF_MONTH);
				
				result = (y1==y2) && (m1==m2) && (d1==d2);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}    	
    	return result; 	
    }

    /** 字符串转Date 
     * <pre>
     * 支持"yyyy-MM-dd HH:mm:ss"
     * 支持"yyyy-MM-dd HH:mm"
     * 支持"yyyy-MM-dd" 
     *</pre>
     **/  
    public final static Date parseDateTime(String dateTime_Str) {  
        Date date = null;  
        SimpleDateFormat simpleDateFormat = null;  
        try{  
            int length = dateTime_Str.length();
            
            // The pattern is chosen by length: "2024-03-05 10:30" is exactly 16 characters and
            // uses the minute pattern, anything longer uses seconds, anything shorter is date
            // only. Null input throws on length() and returns null.
            if(length > 16){  
            	simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
            }else if(length == 16){  
            	simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
            }else{  
            	simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
            }              
            // parse accepts a matching prefix, so "2024-03-05 10:3" (15 characters) parses as the
            // date alone, ignoring the time.
            date = simpleDateFormat.parse(dateTime_Str);
        }catch(Exception ex) {              
        }  
        return date;  
    }
    
    //"yyyy-MM-dd"
     public final static Date parseDay(String dateTime_Str){
     Date date=null;
     try{
     // Each call builds its own formatter; a failed parse or null input returns null.
     SimpleDateFormat simple=   new SimpleDateFormat("yyyy-MM-dd");
     date=simple.parse(dateTime_Str);
     }
     catch(Exception ex) {              
     } 	 
     return date;
     }

    /** 
     * 格式化DATE时间
     * yyyy-MM-dd HH:mm:ss
     */  
    public final static String formatDateTime(Date date){  
        String strDateTimeRet = null;  
        try{  
        	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
        	// A null date throws inside format and the method returns null.
        	strDateTimeRet = simpleDateFormat.format(date);              
        }catch(Exception ex){              
        }  
        return strDateTimeRet;  
    } 
    
   
      public final static String formatDay(Date dateTime_Str){  
          String strDateTimeRet = null;  
          try{  
           
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");        
         strDateTimeRet = simpleDateFormat.format(dateTime_Str);              
          }catch(Exception ex){              
          }  
          return strDateTimeRet;  
      }
        
      public static String getToday(){
          Date date=new Date(System.currentTimeMillis());
          // Today's date in the default time zone as yyyy-MM-dd.
          return formatDay(date);
      }

	/**
	 * 返回指定日期从DateInfo num天后的日期
	 * @param num
	 * @param date
	 * @param calendarField 
	 * @return 失败则返回参数date
	 */
	public static DateInfo shiftDate(int num, DateInfo date, int calendarField){
		try {
			// DateInfo holds the full year and a 1-based month, while this constructor wants year
			// minus 1900 and a 0-based month, at local midnight: 2024/1/31 becomes Date(124, 0,
			// 31).
			Date d = new Date(date.getYear()-1900, date.getMonth()-1, date.getDay());
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(d);
	        // Calendar.add carries over: one DAY_OF_MONTH after Jan 31 is Feb 1, and one MONTH
	        // after 2024/1/31 clamps to Feb 29.
	        cal.add(calendarField, num);
	        Date dd = cal.getTime();
	        // The result is written back into the same DateInfo; if an exception occurs earlier,
	        // the argument comes back unchanged.
	        date.setYear(dd.getYear()+1900);
	        date.setMonth(dd.getMonth()+1);
	        date.setDay(dd.getDate());
		}catch(Exception e){
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 返回指定日期从DateInfo前后num天的日期
	 * @param num -代表前多少天，+代表后多少天
	 * @param date 参数date将被改变
	 * @return 失败则返回参数date
	 */
	public static DateInfo addDays(int num, DateInfo date){
		// A negative num moves backwards.
		return shiftDate(num, date, Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 
	 * 功能描述：dp转px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int contextDpToPx(Context context,float dpValue){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the context's display density and rounds by adding 0.5 before truncating: 3dp at
		// density 1.5 gives 4.5 + 0.5, which is 5.
		int pxValue = (int) (dm.density * dpValue + 0.5f);
		return pxValue;
	}
	
	/**
	 * 
	 * 功能描述：dp转px
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(float dpValue) {
		// Unlike contextDpToPx, this reads the system display metrics, not a Context's.
		return (int) (convertDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue) + 0.5f);
	}
	

	
	/**
	 * 
	 * 功能描述：sp转px
	 * @param spValue
	 * @return
	 */
	public static int spToPx(float spValue) {
		// SP conversion also applies the user's font scale.
		return (int) (convertDimension(TypedValue.COMPLEX_UNIT_SP, spValue) + 0.5f);
	}
	
	
	/**
	 * md5编码
	 * @param content
	 * @return
	 */
	public static String md5(String content){
		// Stays empty if the MD5 algorithm is unavailable; a null content throws a
		// NullPointerException instead.
		String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// it.
			digest.update(content.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < messageDigest.length; i++){
				// ORing with 0xFFFFFF00 makes toHexString always give 8 digits ("ffffff0a" for
				// byte 0x0a); substring(6) keeps "0a", so each of the 16 bytes adds two lowercase
				// hex characters.
				sb.append(Integer.toHexString(messageDigest[i] & 0xFF | 0xFFFFFF00).substring(6));
			}
			md5 = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	/**
	 * @param str MD5加密字符串
	 * @param upper 是否大写
	 * @return
	 */
	public static String md5Hex(String str, boolean upper){
		String strTemp = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte b[] = md.digest();
			int i;
	
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// A signed byte is moved to 0–255 (-1 becomes 255), and values below 16 get a
				// leading zero; with upper false the output equals md5's.
				i = b[offset];
				if(i<0)
					i+=256;
				if(i<16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			strTemp = buf.toString();
			if(upper)
				strTemp = strTemp.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strTemp;
	}

	
	
	/**
	 * 提供intent判断是否可用
	 * @param context
	 * @param intent
	 * @return
	 */
	public static boolean isIntentUnavailable(Context context,Intent intent){
		boolean isIntentUnavailable = true; 
		try {
			final PackageManager packageManager = context.getPackageManager();
			// Returns true when no activity resolves the intent, and also when the lookup throws.
			if(packageManager.resolveActivity(intent, 0) != null){
				isIntentUnavailable = false;
			}
		} catch (Exception e) {
			//nothing to do
		}
		return isIntentUnavailable;
	}
	
	/**
	 * 获取dp或者sp转px的值
	 * @param unit  Dimension 的单位
	 * 				COMPLEX_UNIT_DIP 
	 * 				COMPLEX_UNIT_PX
	 * 				COMPLEX_UNIT_PT
	 * 				COMPLEX_UNIT_IN
	 * 				COMPLEX_UNIT_MM
	 * @param value 
	 * @return
	 * @see android.util.TypedValue.applyDimension(int, float, DisplayMetrics)
	 */
	public static float convertDimension(int unit, float value){
		return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
	}
	
	public static boolean isPackageInstalled(Context context,String packageName){
		// Null or empty names return false without querying the PackageManager.
		if(packageName==null||"".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept; reaching
            // the return means the package was found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }
	
	/**
	 * 判断是否存在某个provider
	 * @param context
	 * @param authority
	 * @return
	 */
	public static boolean hasContentProvider(Context context,String authority){
		boolean result = false;
		try {
			// resolveContentProvider returns null when no provider has that authority; exceptions
			// also give false.
			ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
			if(info!=null) {
                result = true;
            }
		} catch (Exception e) {
		}
		return result;
	}
	
	private static int getZoneOffset(String zone){
		try {
			if (!TextUtils.isEmpty(zone)){
				// A bare number gets a "+" prefix, so "8" becomes "GMT+8" (28,800,000 ms) and "-5"
				// becomes "GMT-5" (-18,000,000 ms). An unrecognized ID makes TimeZone fall back to
				// GMT, offset 0.
				if (zone.indexOf('-') == -1 && zone.indexOf('+') == -1){
					zone = "+" + zone;
				}
				return TimeZone.getTimeZone("GMT"+zone).getRawOffset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null or empty zones, and exceptions, use the default zone's raw offset.
		return TimeZone.getDefault().getRawOffset();
	}
	
	public static boolean isDefaultZone(String zone){
		// An empty zone always counts as the default, because getZoneOffset falls back to it.
		return TimeZone.getDefault().getRawOffset() == getZoneOffset(zone); 
	}
	
	/**
	 * 转换为本地时间
	 * @param date
	 * @return
	 */
	public static Date toLocalTime(Date date){
		TimeZone tz = TimeZone.getDefault();
		// Treats the millis as GMT+8 wall time and moves them to the default zone: on a GMT+0
		// device the result is 8 hours earlier; on a GMT+8 device the same object is returned.
		return tz.getRawOffset() != gmt8Offset ? new Date(date.getTime()-gmt8Offset+tz.getRawOffset()) : date;
	}
	
	/**
	 * 功能描述：返回指定时区的当前时间
	 * @param zone "-5"表示西五区，"8"表示东八区
	 * @return
	 */
	public static Date nowInZone(String zone){
		Date now = new Date(System.currentTimeMillis());
		TimeZone tz = TimeZone.getDefault();
		int zoneOffset = getZoneOffset(zone); 
		// With a GMT+8 default and zone "-5": now − 28,800,000 + (−18,000,000) = now − 13 hours,
		// so formatting in the default zone shows the target zone's wall clock.
		return tz.getRawOffset() != zoneOffset ? new Date(now.getTime()-tz.getRawOffset()+zoneOffset) : now;
	}
	
	/**
	 * 转换到指定的目标时区时间
	 * @param date
	 * @param zone
	 * @return
	 */
	public static Date toZone(Date date, String zone){
		int zoneOffset = getZoneOffset(zone); 
		// From GMT+8 to the target: zone "9" adds one hour, zone "8" returns the same object.
		return zoneOffset != gmt8Offset ? new Date(date.getTime()-gmt8Offset+zoneOffset) : date;
	}
	
	/**
	 * 本地时间转换为东八区时区时间
	 * @param date
	 * @return
	 */
	public static Date toGmt8(Date date){
		int zoneOffset = TimeZone.getDefault().getRawOffset();
		// The reverse of toLocalTime: shifts default-zone wall time to GMT+8.
		return zoneOffset != gmt8Offset ? new Date(date.getTime()-zoneOffset+gmt8Offset) : date;
	}
	
	/**
	 * 返回是否为东八区时区
	 * @param zone
	 * @return
	 */
	public static boolean isGmt8Zone(String zone){
		// An empty zone compares the default zone's offset with GMT+8.
		return getZoneOffset(zone) == gmt8Offset;
	}
	
	/**
	 * 功能描述：获取本周的第一天
	 * @param date
	 * @return
	 */
	public static DateInfo getWeekStart(DateInfo date){
		// Index 0 maps to 6 days back and any other index w to w − 1 days back, so the index right
		// after 0 is treated as the week's first day.
		int w = LunarCalendar.weekdayIndex(date);
		if (w == 0){
			w = 6;
		}else{
			w -= 1;
		}
		if (w != 0){
			// Shifts a copy so the caller's DateInfo is not changed.
			DateInfo newDate = new DateInfo(date);
			addDays(-w, newDate);
			return newDate;
		}else{
			// When the date already starts the week, the argument itself is returned, not a copy.
			return date;
		}
	}
	
	/**
	 * 功能描述：是否同一天
	 * @param dateInfoA 日期A
	 * @param dateInfoB 日期B 
	 * @return
	 */
	public static boolean isSameDay(DateInfo dateInfoA, DateInfo dateInfoB){
		// Compares the public fields directly; a null argument throws.
		return dateInfoA.year == dateInfoB.year
					&& dateInfoA.month == dateInfoB.month
					&& dateInfoA.day == dateInfoB.day;
	}
	
	/**
	 * 打开应用查看详情的系统页面
	 * @param context
	 * @param packageName
	 */
	public static void openAppSettings(Context context, String packageName) {
		Intent appDetailsIntent = null;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		try {
			try {
				appDetailsIntent = new Intent();
				// Gingerbread and later use the details-settings action with a package: URI; older
				// releases target the settings activity directly, passing the package under "pkg"
				// on Froyo and the longer key otherwise.
				if (sdkVersion >= android.os.Build.VERSION_CODES.GINGERBREAD) {
					appDetailsIntent
							.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					appDetailsIntent.setData(android.net.Uri.fromParts(
							"package", packageName, null));
				} else {
					String appPkgName = (sdkVersion == android.os.Build.VERSION_CODES.FROYO ? "pkg"
							: "com.android.settings.ApplicationPkgName");
					appDetailsIntent.setAction(Intent.ACTION_VIEW);
					appDetailsIntent
							.setClassName("com.android.settings",
									"com.android.settings.InstalledAppDetails");
					appDetailsIntent.putExtra(appPkgName, packageName);
				}
				
				context.startActivity(appDetailsIntent);
			} catch (Exception e) {
				// If starting the details page throws, development settings are tried; if that
				// also throws, the outer catch opens general settings, and a failure there
				// propagates.
				appDetailsIntent = new Intent(
						android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				context.startActivity(appDetailsIntent);
			}
		} catch (Exception ex) {
			appDetailsIntent = new Intent(
					android.provider.Settings.ACTION_SETTINGS);
			context.startActivity(appDetailsIntent);
		}
	}
	
	/**
	 * 功能描述：判断apk是否安装在SD卡上
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isOnExternalStorage(Context context, String pkgName) {     
        boolean result = false;  
        PackageManager pm = context.getPackageManager();  
        try {  
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);  
            // A missing package is caught and reported as false.
            if (((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)) {  
                result = true;  
            }  
              
        } catch (NameNotFoundException e) {  
            e.printStackTrace();  
        }  
          
        return result;  
    }
	
	/**
	 * Application Context
	 * @param ctx
	 * @return
	 */
	public static Context getAppContext(Context ctx){
		Context con = ctx.getApplicationContext();
		// Falls back to the given context when getApplicationContext returns null.
		return con!=null?con:ctx;
	}
	
	/**
	 * System Line Separator
	 * @return
	 */
	public static String getLineSeparator(){
		// "\n" is kept only when the property lookup raises NoSuchMethodError; an unset property
		// returns null.
		String lineSeparator = "\n";
		try {
			lineSeparator = System.getProperty("line.separator");
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		return lineSeparator;
	}
	
	 public static String urlEncode(String str){
		 StringBuffer buf=new StringBuffer();
		 for(int i=0;i<str.length();i++){
			 char c=str.charAt(i);
			 // Characters 0–255 are copied unchanged, including spaces and '%'; higher characters
			 // become percent-encoded UTF-8 bytes, e.g. U+4E2D gives "%E4%B8%AD".
			 if(c>=0&&c<=255)
				 buf.append(c);
			 else{
				 byte[] b=new byte[0];
				 try {
		               b=Character.toString(c).getBytes("UTF-8");
		            } catch (Exception e) { }

		            for (int j=0;j<b.length ; j++) {
		            	int k=b[j];
		                // Signed bytes are moved to 0–255; multi-byte UTF-8 bytes are all at least
		                // 0x80, so each gives two hex digits without padding.
		                if(k<0) k+=256;
		                buf.append("%").append(Integer.toHexString(k).toUpperCase());
		            }

		        }
		      }
		     return buf.toString();
	 }
	 
	 // 52.35987755982988 = PI * 3000 / 180
	 public static double[] convertCoordinate(double lgLat, double lgLng)
	 {
	 	// Subtracts fixed offsets, converts to radius z and angle theta with small sine and cosine
	 	// corrections, then back to Cartesian; the result is ordered {latitude, longitude}.
	 	double x = lgLng - 0.0065;
	 	double y = lgLat - 0.006;
	 	double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
	 	double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
	 	lgLng = z * Math.cos(theta);
	 	lgLat = z * Math.sin(theta);
	 	return new double[] {lgLat,lgLng};
	 }
	 
	 public static Uri decodeUri(Uri uri){
	 	try {
	 		// Decodes the whole string once with the platform default charset, turning '+' into a
	 		// space; on failure the original uri is returned.
	 		uri = Uri.parse(URLDecoder.decode(uri.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	 }
	 
	 public static int toInt(Object obj){
	 	return toIntOrDefault(obj, 0);
	 } 
	 
	 /**
	  * Null input throws on toString and "12.5" fails parseInt; both return defaultValue (0
	  * through toInt).
	  */
	 public static int toIntOrDefault(Object obj, int defaultValue){
	 	try {
	 		return Integer.parseInt(obj.toString());
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 	}
	 	return defaultValue;
	 }
}
