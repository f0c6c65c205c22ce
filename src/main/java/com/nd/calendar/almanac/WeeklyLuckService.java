/*
 * Serves a person's weekly luck reading with a local cache in front of the server, and manages the
 * people records the readings are for. init must run first: it wires the PeopleDao cache to the
 * database, keeps the RemoteDataSource and ConfigHelper, and creates a PeopleSyncManager as the
 * people store. getWeeklyLuck tries the cache under a key built from the person and date. Only on
 * a miss with network available does it get the server date, check that the requested date is that
 * week's start, request the reading and store it back. The server date itself is cached in
 * preferences for the day it was fetched.
 */
package com.nd.calendar.almanac;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.CommData.fortune.WeeklyLuckParam;

import java.util.Date;

import org.json.JSONObject;

import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.storage.PeopleDao;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.RandomGUID;
import com.nd.calendar.util.LunarCalendar;

/**
 * 周运
 */
public class WeeklyLuckService {

    /**
     * Holds both the people table and the local-data cache rows read by loadLocalData and
     * saveLocalData.
     */
    private PeopleDao cache = null;
    private ConfigHelper prefs = null;
    private RemoteDataSource serverApi = null;
    private Context context;
    private PeopleStore peopleStore = null;
    private long lastLoadTime = 0L;


    /**
     * Most other methods dereference cache, prefs, serverApi or peopleStore, so this must run
     * first. A repeated call keeps the existing PeopleDao and store but points them at the new
     * database and api.
     */
    public void init(SqlDatabase sqlDatabase, RemoteDataSource api, Context ctx) {
        this.context = CalendarUtils.getAppContext(ctx);
        if (this.cache == null) {
            this.cache = new PeopleDao();
        }
        this.serverApi = api;
        this.prefs = ConfigHelper.getInstance(ctx);
        this.cache.setDatabase(sqlDatabase);
        // The User.db store creates (or upgrades) the people and cache tables this service reads.
        DataManagerFactory.getInstance(this.context, sqlDatabase);

        if (this.peopleStore == null) {
            this.peopleStore = new PeopleSyncManager();
        }
        this.peopleStore.init(sqlDatabase, api);
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns null on a cache miss with no network, no server date, a failed request, or any
     * thrown exception. An out-of-range date instead returns a luck object carrying error type
     * 999.
     */
    public synchronized WeeklyLuck getWeeklyLuck(PeopleInfo people, Date date) {
        try {
            WeeklyLuck luck = new WeeklyLuck();
            // Type 106 is used for both this load and the later save, so both hit the same cache
            // key.
            if (loadLocalData(106, people, date, luck)) {
                Log.e("xxx", "load local weeklyLuck info successful ");
                return luck;
            } else {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Date serverDate = getServerDate();
                    if (serverDate != null) {
                        DateInfo monday = new DateInfo(serverDate);

                        // getWeekStart turns the server date into its week's start day, and only a
                        // requested date equal to that day goes to the server; any other date
                        // returns luck with error type 999 and a cause message.
                        monday = CalendarUtils.getWeekStart(monday);
                        // 请求的日期须与服务器日期对应，否则不请求
                        if (!CalendarUtils.isSameDay(new DateInfo(date), monday)) {
                            luck.iErrType = 999;
                            luck.sCause = "本地日期超出请求范围";

                            return luck;
                        }
                        WeeklyLuckParam param = new WeeklyLuckParam(people, new DateInfo(date));

                        // Sent with no key, command 5027 and the server date; luck is filled in
                        // place.
                        if (serverApi.requestWeeklyLuck(null, 5027, param, luck, serverDate)) {
                            Log.e("xxx", "request weeklyLuck info successful ");
                            // A failed save is ignored and the fetched luck is still returned.
                            saveLocalData(106, people, date, luck);//保存数据
                            return luck;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据数据类型，单人信息，日期，生成对应的key
     */
    private String buildCacheKey(int iDataType, Object people, Date date) {
        // The date part depends on the type: 100, 102, 105, 106, 108 and 109 use the day string,
        // 101 and 103 the lunar year-month, and 104 the lunar year. Type 107 returns early, and
        // any other type leaves sKey null.
        String sRet = null;
        String sKey = null;
        switch (iDataType) {
            case 100:
            case 102:
            case 105:
            case 106:
            case 108:
            case 109:
                sKey = CalendarUtils.formatDay(date);
                break;

            case 101:
            case 103:
                sKey = LunarCalendar.getInstance().toLunar(new DateInfo(date)).getDateTime("%04d-%02d");
                break;

            case 104:
                sKey = String.valueOf(LunarCalendar.getInstance().toLunar(new DateInfo(date)).getYear());
                break;

            case 107:
                // Date.getYear counts years from 1900, hence the added 1900; this branch works for
                // any people object, not only PeopleInfo.
                return people.toString() + "|" + (date.getYear() + 1900);

            default:
                break;
        }
        // Only a PeopleInfo person yields a key; a null or other object returns null, which makes
        // saveLocalData skip the save.
        if (sKey != null && people != null && people instanceof PeopleInfo) {
            PeopleInfo peopleInfo = (PeopleInfo) people;
            String dateInfo;
            dateInfo = String.format("%04d%02d%02d%s",
                    peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay, peopleInfo.sLlHour
            );
            // Birth fields iYear 12, iMonth 5, iDay 3 format as 00120503 before sLlHour is
            // appended. Because the key starts with peopleInfo.hashCode(), cache hits depend on
            // that value matching for the same person.
            sRet = peopleInfo.hashCode() + "|" + peopleInfo.sSex + "|" + dateInfo + "|" + sKey;
        }
        return sRet;
    }

    private boolean loadLocalData(int iDataType, Object people, Date date, ICommData outData) {
        LocalData localData = new LocalData();
        localData.iDataType = iDataType;
        localData.sCustomInfo = buildCacheKey(iDataType, people, date);

        // A hit needs a stored row with a non-empty result; the return value is whether the stored
        // JSON parsed into outData.
        if (cache.findLocalData(localData) && !TextUtils.isEmpty(localData.sResult)) {
            return outData.SetJsonString(localData.sResult);
        }
        return false;
    }

    private boolean saveLocalData(int iDataType, Object people, Date date, ICommData inData) {
        boolean bRet = false;
        // Saves only when the data converts to JSON and a key can be built; the row is stamped
        // with the current time.
        if (inData != null) {
            //保存本地数据
            JSONObject json = inData.ToJsonObject();
            if (json != null) {
                String ss = json.toString();
                if (ss != null) {
                    String key = buildCacheKey(iDataType, people, date);
                    if (key != null) {
                        LocalData localData = new LocalData();
                        localData.iDataType = iDataType;
                        localData.sCustomInfo = key;
                        localData.sResult = ss;
                        localData.sSaveDate = CalendarUtils.formatDateTime(new Date(System.currentTimeMillis()));
                        bRet = cache.saveLocalData(localData);
                    }
                }
            }
        }
        return bRet;
    }


    /**
     * 获取用户信息
     */
    public PeopleInfo getPeople(long uid) {
        return cache.getPeopleInfo(uid);
    }

    public boolean setCurrentPerson(String guid) {
        boolean bRet = false;
        // The guid is stored only if it matches a stored person, meaning the lookup does not
        // return -1, and the result is that of the preference commit.
        if (!TextUtils.isEmpty(guid)) {
            long peopleId = cache.findPeopleIdByGuid(guid);
            if (peopleId != -1) {
                prefs.putString("current_person_guid", guid);
                bRet = prefs.commit();
            }
        }
        return bRet;
    }

    public boolean savePerson(PeopleInfo person) {
        //保存个人信息
        boolean bRet = true;
        if (person == null) {
            bRet = false;
        } else {
            // Every person saved here is marked as host before writing.
            person.bHost = true;
            // An empty guid means a new person. A fresh guid is set on the passed object before
            // adding and stays there even if the add fails. Add or update must report exactly 1
            // for success.
            if (TextUtils.isEmpty(person.sGuid)) {
                //添加
                person.sGuid = new RandomGUID().toString();
                int ret = peopleStore.addPerson(person);
                if (ret != 1) {
                    bRet = false;
                }
            } else {
                //更新
                int ret = peopleStore.updatePerson(person.sGuid, person);
                if (ret != 1) bRet = false;
            }
        }

        return bRet;
    }

    public boolean deletePerson(PeopleInfo person) {
        boolean bRet = true;
        if (person != null) {
            // Success requires exactly 1 from the store; a null person returns false without
            // calling it.
            int ret = peopleStore.deletePerson(person.sGuid);
            if (ret != 1) bRet = false;
        } else {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Progress starts at step 0 of 5. On 200 local people are assigned to the user before
     * syncing. 410 gives -5 and any other status gives -2.
     */
    public int initUserInfo(long uid, String userId, PeopleStore.ProgressListener pl) {
        int errCode = 0;
        if (pl != null) pl.onProgress(0, 5, "初始化用户信息...");
        int statusCode = serverApi.fetchStatus(userId);
        switch (statusCode) {
            case 200:
                //本地数据归到该用户后重新同步
                peopleStore.assignPeopleToUser(uid);
                // The result of assignPeopleToUser is ignored, and the listener is passed on so
                // progress continues past step 0.
                errCode = peopleStore.syncPeople(uid, userId, pl);
                break;
            case 410:
                errCode = -5;
                break;
            default:
                errCode = -2;
        }
        return errCode;
    }

    public void assignPeopleToUser(long uid) {
        peopleStore.assignPeopleToUser(uid);
    }

    public SqlDatabase getConfig() {
        if (this.cache != null) {
            // This is the database given to the cache in init; before init it is null.
            return this.cache.getDatabase();
        }
        return null;
    }

    public synchronized Date getSavedServerDate() {
        String sSaveDate = prefs.getString("server_date_save_time", null);
        // The cached server date is used only if it was saved today, so a save from an earlier
        // day, or none at all, makes getServerDate fetch again.
        if (!TextUtils.isEmpty(sSaveDate) && CalendarUtils.isToday(sSaveDate)) {  //同一天
            String sServerDate = prefs.getString("server_date", null);
            if (!TextUtils.isEmpty(sServerDate)) {
                return ComfunHelp.convertDate(CalendarUtils.parseDateTime(sServerDate));
            }
        }
        return null;
    }

    public synchronized Date getServerDate() {
        Date date = getSavedServerDate();
        if (date == null) {
            String sServerDate = serverApi.fetchServerDate();
            // An empty reply leaves the preferences untouched and returns null; otherwise the save
            // time and the date are committed together for reuse later the same day.
            if (!TextUtils.isEmpty(sServerDate)) {
                prefs.putString("server_date_save_time", CalendarUtils.formatDateTime(new Date(System.currentTimeMillis())));
                prefs.putString("server_date", sServerDate);
                prefs.commit();
                date = ComfunHelp.convertDate(CalendarUtils.parseDateTime(sServerDate));
            }
        }
        return date;

    }

    public boolean hasCache() {
        // Deletes all local-data rows in the cache and returns whether the deletion succeeded.
        return cache.deleteAllLocalData();
    }
}
