/*
 * Implements IHttpModle by building JSON request bodies for HttpAppFunClient, then turning its
 * replies into booleans or status codes and filling ICommData objects in place. Weekly luck is not
 * fetched over the network here: it comes from an IFortuneListener that must be set with
 * setFortuneListener. Uploading and downloading the people list allow up to four send attempts in
 * all. The context sits in a static field shared by all instances and read by the static push
 * check; init replaces it and creates the user-info holder that getDatabaseRef reads.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.StringHelp;

import java.net.HttpURLConnection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpModle implements IHttpModle{
	private HttpAppFunClient appFunClient = null;
	/**
	 * Static, so each constructor or init call overwrites it for every instance;
	 * isPushConfigMissing needs it set.
	 */
	private static Context context = null;
	private IUserInfo userInfo = null;
	private IFortuneListener fortuneListener;
	public HttpModle(Context context)
	{
		this.context = ComfunHelp.getAppContext(context);
		appFunClient = new HttpAppFunClient(this.context);
	}

	@Override
	public void init(IDatabaseRef database, Context context) {
		this.context = ComfunHelp.getAppContext(context);
    	userInfo = UserInfo.getInstance(this.context,database);
    	
	}
    
    public void setFortuneListener(IFortuneListener listener)
    {
    	this.fortuneListener = listener;
    }
    		  

	@Override
	public boolean requestWeeklyLuck(
			String sToken, 
			int opId, 
			ICommData requestData,
			ICommData responeData, 
			Date date) {
		// The token, operation id and request data are not consulted; success needs a listener
		// that reports filling the buffer for the normalised date and a responeData that accepts
		// it as JSON. With no listener the result is false.
		boolean b = false;
		
		do{
			StringBuffer sb = new StringBuffer();
			Date date2 = ComfunHelp.normalizeDate(date);
			if (null != fortuneListener && fortuneListener.fillFortuneBuffer(sb, date2)) {
				b = responeData.SetJsonString(sb.toString());
			}
		}while(false);
		
		return b;
	}

	@Override
	public int queryServerStatus(String sToken) {
		int e = -1;
		
		do{
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vercode", "301");
			} catch (Exception exception) {
				
			}
			e = appFunClient.initUser(jsonObject, sToken);
		}while(false);
		
		return e;
	}

	@Override
	public boolean downloadPepList(
			String sToken,
			ICommData commData, 
			int iLastVersion) {
		boolean b = false;
		
		do{
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("iVersion", iLastVersion);
				jsonObject.put("szTabname", appFunClient.getStbName());
				jsonObject.put("iVerType", 0);
				String message = "";
				StringBuffer sbResult = new StringBuffer(message);
				// Counts failed sends: the fourth failure makes it 4, ending the loop with a false
				// result; any earlier success leaves it at 3 or less.
				int tryCount = 0;
				while(true)
				{
					if(appFunClient.sendRequest(sToken, "downloaddata", "1.0", "UapDl_PepList", jsonObject, sbResult))
					{
						break;
					} else
					{
						tryCount++;
					}
					if(tryCount > 3)
					{
						break;
					}
				}
				if(tryCount > 3)
					break;
				
				// The SetJsonString result is ignored; true only reflects that a request went
				// through.
				commData.SetJsonString(sbResult.toString());
				b = true;
			} catch (JSONException e) 
			{
				e.printStackTrace();
				break;
			}
			
		}while(false);
		
		return b;
	}

	@Override
	public boolean uploadPepList(
			String sToken,
			ICommData commData) {
		boolean b = false;
		do{
			JSONObject localJsonObject = commData.ToJsonObject();
			if(localJsonObject == null)
			{
				// nothing to upload counts as success
				b = true;
				break;
			}
			try {
				JSONObject localJsonObject2 = new JSONObject();
				localJsonObject2.put("szTabname", appFunClient.getStbName());
				// A missing "data" array throws JSONException, which gives false.
				JSONArray jsonArray = localJsonObject.getJSONArray("data");
				int i = 0;
				while(true){
					if(!appFunClient.sendRequestWithData(sToken, "uploaddata", "2.0", "UapUl_PepList", localJsonObject2, jsonArray))
					{
						i++;							
					}else
						break;
					
					// Same limit as downloadPepList: four failed sends in a row give false.
					if(i > 3)
						break;
				}
				
				if(i > 3)
					break;
			} catch (JSONException e) 
			{
				e.printStackTrace();
				break;
			}
			b = true;
		}while(false);
		
		return b;
	}
	
	@Override
	public String fetchServerDate(){
		return appFunClient.getServerDateTime();
	}

	@Override
	public boolean checkUpgrade(int oldVersionCode, String metaValue, UpgradeInfo upgradeInfo) {
		boolean b = false;
		
		do{
			StringBuffer strBuf = new StringBuffer("");
			if(!appFunClient.getVersionInfo(oldVersionCode, metaValue, strBuf)){
				break;
			}
			
			try {
				// The reply is a JSON array whose first element holds the version object.
				// iServerVer, sVerCode and sDownUrl are required: if one is missing, the exception
				// is caught and the result is false. Other fields are copied only when present, so
				// absent ones keep their earlier values in upgradeInfo.
				JSONArray jsonArray = new JSONArray(strBuf.toString());
				String strJson = jsonArray.get(0).toString();
				
				JSONObject jsonObject = StringHelp.parseJsonObject(strJson);
				upgradeInfo.versionCode = jsonObject.getInt("iServerVer");
				upgradeInfo.versionName = jsonObject.getString("sVerCode");
				upgradeInfo.downUrl = jsonObject.getString("sDownUrl");
				
				if(jsonObject.has("iHolidayVer")){
					upgradeInfo.holidayVer = jsonObject.getInt("iHolidayVer");
				}
				
				if(jsonObject.has("iTqzsprVer")){
					upgradeInfo.indexCommentVer = jsonObject.getInt("iTqzsprVer");
				}
				
				if(jsonObject.has("iPushId")){
					upgradeInfo.pulishId = jsonObject.getInt("iPushId");
				}
				
				if(jsonObject.has("sPushInfo")){
					upgradeInfo.pulishInfo = jsonObject.getString("sPushInfo");
				}
				
				if(jsonObject.has("bGameStop")){
					upgradeInfo.isGameStop = jsonObject.getInt("bGameStop");
				}
				if(jsonObject.has("iImageFlag")){
					upgradeInfo.iImageFlag = jsonObject.getInt("iImageFlag");
				}
	
				if(jsonObject.has("iDataSour")){
					upgradeInfo.iDataSour = jsonObject.getInt("iDataSour");
				}
	
				if(jsonObject.has("iSdkUpdate")){
					upgradeInfo.iSdkUpdate = jsonObject.getInt("iSdkUpdate");
				}
				
				if(jsonObject.has("bShowInfo")){
					upgradeInfo.bShowInfo = jsonObject.getInt("bShowInfo");
				}
				
				if(jsonObject.has("bUpdate")){
					upgradeInfo.bUpdate = jsonObject.getInt("bUpdate");
				}
				
				if(jsonObject.has("lMinVer")){
					upgradeInfo.lMinVer = jsonObject.getInt("lMinVer");
				}
				
				if(jsonObject.has("sInfo")){
					upgradeInfo.sInfo = jsonObject.getString("sInfo");
				}
            }catch(Exception exception){
            	exception.printStackTrace();
            	break;
            }
            b = true;
		}while(false);
		return b;
	}

	@Override
	public boolean checkManualUpgrade(int oldVersionCode, String metaValue, UpgradeInfo upgradeInfo) {
		boolean b = false;
		
		do{
			StringBuffer strBuf = new StringBuffer("");
			if(!appFunClient.checkUpdate(oldVersionCode, metaValue, strBuf, upgradeInfo.ismanual)){
				break;
			}
			try {
				JSONObject jsonObject = StringHelp.parseJsonObject(strBuf.toString());
				if(jsonObject == null)
					break;
				
				// Only a Code of 0 counts as success; a missing Code reads as -1 and fails.
				int i = jsonObject.optInt("Code", -1);
				if( i == 0){
					
					upgradeInfo.currentVersionName = SystemVal.imei;
					upgradeInfo.initDataFromJson(context, jsonObject);
				}else
					break;
            }catch(Exception exception){
            	exception.printStackTrace();
            	break;
            }
            b = true;
		}while(false);
		return b;
	}

	@Override
	public boolean pushMessage(String type, String sToken) {
		boolean b = false;
		
		StringBuffer sb = new StringBuffer("");
		do{
			// Registration proceeds only when isPushConfigMissing returns true, meaning both
			// values are non-empty and differ from a stored registration with code 200.
			if(!isPushConfigMissing(type, sToken))
				break;
			
			if(!appFunClient.registerPush(type, sToken, sb))
				break;
			
			b = true;
		}while(false);
    	
    	return b;
	}	
	
	/**
	 * Returns false for an empty channel or user id, when both match the stored ids and the stored
	 * code is 200, or on any exception; true otherwise. Example: stored code 200 with the same ids
	 * gives false, so pushMessage skips the request.
	 */
	private static boolean isPushConfigMissing(String channelId, String userId) {
		boolean flag = true;
        try {
            if (channelId == null || channelId.length() <= 0 || userId == null || userId.length() <= 0) {
				flag = false;
            } else {
                ConfigHelper sp = ConfigHelper.getInstance(context);
				int code = sp.getInt("push_response_code", 0);
				String oldChannelId = sp.getString("push_channel_id", "");
				String oldUserId = sp.getString("push_user_id", "");
				if (oldChannelId != null && oldChannelId.length() > 0 && oldUserId != null && oldUserId.length() > 0) {
					if (code == 200 && oldChannelId.equals(channelId) && oldUserId.equals(userId)) {
						flag = false;
					}
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
			flag = false;
        }
        return flag;
    }
	
	@Override
	public int fetchPage(ICommData commData, int page, int pageSize){
		// Result codes: -1 for null commData, -2 if the body cannot be built, 1 for HTTP 200 after
		// filling commData, -4 for HTTP 204, and 0 for any other status.
		int i = -1;
		do{if(commData == null)
			break;
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("page", page);
				jsonObject.put("pageSize",pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
				i = -2;
				break;
			}
			
			StringBuffer sb = new StringBuffer();
			i = appFunClient.getPluginSkinList(jsonObject, sb);
			if(i == HttpURLConnection.HTTP_OK){
				commData.SetJsonString(sb.toString());
				i = 1;
			}else if(i == HttpURLConnection.HTTP_NO_CONTENT){
				i = -4;
			}else{
				i = 0;
			}
			
		}while(false);
		
		return i;
	}
	
	@Override
	public int fetchPageSecondary(ICommData commData, int page, int pageSize){
		// Same result codes as fetchPage, sent through getPluginInfo instead.
		int i = -1;
		do{if(commData == null)
			break;
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("page", page);
				jsonObject.put("pageSize",pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
				i = -2;
				break;
			}
			
			StringBuffer sb = new StringBuffer();
			i = appFunClient.getPluginInfo(jsonObject, sb);
			if(i == HttpURLConnection.HTTP_OK){
				commData.SetJsonString(sb.toString());
				i = 1;
			}else if(i == HttpURLConnection.HTTP_NO_CONTENT){
				i = -4;
			}else{
				i = 0;
			}
			
		}while(false);
		
		return i;
	}
	
	@Override
	public boolean uploadData(JSONArray jsonArray, ICommData commData){
		// True only when queryPluginSkins succeeds and commData accepts the reply; exceptions are
		// logged and give false.
		boolean b = false;
		
		do{
			if(commData == null)
				break;
			
			try {
				StringBuffer s = new StringBuffer();
				
				do{
					if(!appFunClient.queryPluginSkins(
							jsonArray, 
							s))
						break;
					
					b = commData.SetJsonString(s.toString());
				}while(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}while(false);
		
		return b;
	}
	
	/**
	 * Supplies weekly luck JSON to requestWeeklyLuck, which reads the buffer only when this
	 * returns true.
	 */
	public interface IFortuneListener{
		
		public boolean fillFortuneBuffer(StringBuffer strBuf, Date date);
		
	}
	@Override
	public boolean sendRequest(String[] strs, String url, StringBuffer sb) {
		return appFunClient.uploadWeatherTip(strs, url, sb);
	}

	@Override
	public boolean postPushSwitch(String[] switches, String token, StringBuffer sb) {
		return appFunClient.postPushSwitch(switches, token, sb);
	}
	
	@Override
	public IDatabaseRef getDatabaseRef(){
    	// Null until init has created the user-info holder.
    	if(userInfo != null)
    		return userInfo.getDatabaseRef();
    	return null;
    }
}
