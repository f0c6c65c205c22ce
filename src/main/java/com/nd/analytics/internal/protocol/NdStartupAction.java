/*
 * Builds the JSON body of a startup report from device identifiers, SIM and Wi-Fi details, app and
 * channel settings and any buffered login records, then applies the server's reply to the stored
 * send settings. NdProtocol calls buildPayload to produce the body and onSuccess after a
 * successful exchange. buildPayload records the row id of the login batch it read, and onSuccess
 * uses that id to remove those logins from the buffer. The MAC address sits in a static field, so
 * it is looked up at most once per process unless the lookup throws, and every instance shares it.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Login;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdStartupAction extends NdProtocol {
    private Context context;
    /**
     * Stays -1 unless buildPayload reads a non-empty login batch; onSuccess deletes buffered
     * logins only when it is 0 or more.
     */
    private long loginBatchId = -1;
    /**
     * Set through setReInstall before the payload is built and sent as ReInstall 1 or 0.
     */
    private boolean reInstall = false;
    /**
     * Shared by all instances: null means not looked up yet, and an empty string means there was
     * no Wi-Fi service or no connection info.
     */
    private static String macAddress = null;

    public NdStartupAction(Context context) {
        super(context);
        this.action = 5;
        this.encryptMode = 2;
        this.url = "http://appuse.analytics.example/api2.ashx";
        // The application context is kept rather than the caller's context, and putSimInfo uses it
        // for the telephony lookup.
        this.context = context.getApplicationContext();
    }

    public void setReInstall(boolean reinstall) {
        this.reInstall = reinstall;
    }

    @Override
    protected String buildPayload() {
        JSONObject startup = new JSONObject();
        // A JSONException stops filling at that point, and the fields already put are still
        // returned.
        try {
            startup.put("IMEI", PhoneProperty.getImei());
            String cuid = PhoneProperty.getCuid();
            if (!TextUtils.isEmpty(cuid)) {
                startup.put("CUID", cuid);
            }
            startup.put("AppVersion", PhoneProperty.getAppVersion());
            startup.put("Revision", NdPreferenceFile.getRevision());

            putSimInfo(startup);

            startup.put("OsVersion", PhoneProperty.getSdkVersion());
            startup.put("RomVersion", PhoneProperty.getOsVersion());

            // A non-empty customParam value replaces the device model, so a value of "X" is sent
            // as Model "X".
            String model = Constant.customParam.getValue();
            if (!TextUtils.isEmpty(model)) {
                startup.put("Model", model);
            } else {
                startup.put("Model", PhoneProperty.getDeviceModel());
            }

            startup.put("Jailbroken", NdPreferenceFile.isRooted() ? 1 : 0);
            // The channel comes from customParam's key, falls back to Constant.channel, and is
            // left out when both are empty.
            String channel = Constant.customParam.getKey();
            if (TextUtils.isEmpty(channel)) {
                channel = Constant.channel;
            }
            if (!TextUtils.isEmpty(channel)) {
                startup.put("Channel", channel);
                Log.e("9Analytics","Channel:"+channel);
            }

            String userId = Constant.userId;
            if (!TextUtils.isEmpty(userId)) {
                startup.put("Uid", userId);
            }
            startup.put("ReInstall", reInstall ? 1 : 0);

            // The MAC address is looked up once and cached for later requests
            if (macAddress == null) {
                WifiManager wifiMgr = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr == null) {
                    macAddress = "";
                } else {
                    // If getConnectionInfo throws, macAddress stays null, so the lookup runs again
                    // on the next payload.
                    try {
                        WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
                        if (wifiinfo == null) {
                            macAddress = "";
                        } else {
                            macAddress = wifiinfo.getMacAddress();
                        }
                    } catch (Exception exception) {
                    }
                }
            }
            if (!TextUtils.isEmpty(macAddress)) {
                startup.put("MAC", macAddress);
            }

            startup.put("Language", PhoneProperty.getLocale());
            startup.put("SendTime", System.currentTimeMillis());
            startup.put("TimeZone", PhoneProperty.getTimeZoneOffsetMinutes());

            DbList result = NdBufferData.getLogins();
            List<Login> logins = result.items;
            if (logins != null && logins.size() > 0) {
                // The batch's last row id is kept so that onSuccess can delete this batch from the
                // buffer after the server accepts it.
                this.loginBatchId = result.lastRowId;
                JSONArray loginsArray = new JSONArray();
                // Keyed by day start and used as a set of the days already added.
                Map<Long, Boolean> hashset = new HashMap<Long, Boolean>(logins.size());
                long currTime = truncateToDay(System.currentTimeMillis());
                for (Login login : logins) {
                    // Keep at most one login per day and skip today's
                    if (Constant.loggedIn) {
                        // The absolute login time is truncated to its local day. With loggedIn
                        // true, two logins at 09:00 and 18:00 of an earlier day give one entry
                        // (the first in list order), and logins from today are dropped. With
                        // loggedIn false, every login is sent.
                        long time = truncateToDay(Math.abs(login.time));
                        if(time == currTime || hashset.get(time)!=null) {
                            continue;
                        }
                        hashset.put(time, true);
                    }
                    JSONObject loginObj = new JSONObject();
                    loginObj.put("Time", login.time);
                    if (!TextUtils.isEmpty(login.uid)) {
                        loginObj.put("Uid", login.uid);
                    }
                    loginObj.put("NetMode", login.netMode);
                    // Each login's own ReInstall flag comes from its sent field, not from this
                    // instance's reInstall.
                    loginObj.put("ReInstall", login.sent ? 1 : 0);
                    loginsArray.put(loginObj);
                }
                startup.put("Logins", loginsArray);
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
        return startup.toString();
    }

    // Returns the start of the local day containing the given time
    private static long truncateToDay(long n) {
        try {
            Date date = new Date(n);
            // Formatting to a date-only string and parsing it back drops the time of day in the
            // default time zone, so 15:30 local becomes 00:00 of the same day. If parsing fails,
            // the input is returned unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.parse(sdf.format(date)).getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return n;
    }

    /**
     * Adds ICCID and IMSI only when each is non-empty. If getSimSerialNumber throws,
     * getSubscriberId is not tried and both fields are omitted.
     */
    private void putSimInfo(JSONObject startup) throws JSONException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String simSerial = null;
            String simSubscriber = null;
            try {
                simSerial = telephonyManager.getSimSerialNumber();
                simSubscriber = telephonyManager.getSubscriberId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(simSerial)) {
                startup.put("ICCID", simSerial);
            }
            if (!TextUtils.isEmpty(simSubscriber)) {
                startup.put("IMSI", simSubscriber);
            }
        }
    }

    @Override
    protected void onSuccess(String resp) {
        super.onSuccess(resp);
        // -1 means no logins went out with this request, so nothing is deleted.
        if (this.loginBatchId >= 0) {
            NdBufferData.deleteLogins(this.loginBatchId);
        }
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jo = new JSONObject(resp);
                // Settings are applied only when the reply carries a Revision above 0. A missing
                // or zero Revision, or a body that is not JSON, leaves every stored setting
                // unchanged.
                int revision = jo.optInt("Revision", 0);
                if (revision > 0) {
                    NdPreferenceFile.setRevision(revision);
                    // Any non-zero SendNetwork is stored as Wi-Fi only.
                    NdPreferenceFile.setWifiOnly(jo.optInt("SendNetwork", 0) !=0);
                    NdPreferenceFile.setSendPolicy(jo.optInt("SendPolicy", 0));

                    // The policy is stored before these checks, which then keep either a send
                    // delay or a send interval. The interval defaults to 24*60 = 1440 when the
                    // reply omits it.
                    if(NdPreferenceFile.isAutoSendPolicy()){
                        NdPreferenceFile.setSendDelay(jo.optLong("SendDelay", 0));
                    }else if(NdPreferenceFile.isManualSendPolicy()){
                        NdPreferenceFile.setInterval(jo.optInt("SendInterval", 24*60));
                    }

                    NdPreferenceFile.setSwitchFlags(jo.optInt("CollectSwitch", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
