/*
 * Acts as the single storage entry point for the calendar app: one shared instance owns a
 * SqlDatabase helper, hands out per-table DAOs bound to it, and serves holiday, index-comment and
 * city-weather data itself. Installing a database first compares the stored schema version with
 * 67, creates any missing tables, and runs a fall-through chain of upgrade steps. It then seeds
 * the local city list from the Pandahome provider when that list is empty. Holiday and comment
 * methods use raw SQL on the helper and need setDatabase to have run. City and weather methods go
 * through the ContentResolver on WeatherInfoColumns URIs, keyed by listInfoId and ordered by
 * nSort, with the location city marked by nFlag=2; syncPandahomeCities pushes the local list back
 * to the Pandahome provider.
 */
package com.nd.calendar.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.IndexCommentInfo;
import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.provider.CalendarProvider;
import com.nd.calendar.provider.WeatherContract.WeatherInfoColumns;
import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DataManagerFactory implements CalendarStore {
    /**
     * Shared instance returned by getInstance; it is created on the first call and never replaced
     * afterwards.
     */
    private static CalendarStore instance = null;
    /**
     * Helper shared by every DAO handed out below and by the raw-SQL methods. It stays null until
     * setDatabase receives a non-null database; until then the holiday and comment methods return
     * false.
     */
    private SqlDatabase dbHelper = null;
    private ExtraMarker extraMarker = null;
    private SoftAdStore softAdStore = null;
    private StoreMarker storeMarker = null;
    private AdPlaceStore adPlaceStore = null;
    private AdCloseStore adCloseStore = null;
    private AlarmStore alarmStore = null;
    private EventStore eventStore = null;
    private NoteStore noteStore = null;
    private RecordStore recordStore = null;
    private CacheMarker cacheMarker = null;
    private BackgroundStore backgroundStore = null;
    private SyncMarker syncMarker = null;

    private DataManagerFactory(Context c, SqlDatabase db) {
        setDatabase(c, db);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. A first call with a
     * null db still creates the instance, but without a database. A later call with a non-null db
     * installs it then, running the version check and city seeding at that point. Once a database
     * is set, later db arguments are ignored, and the Context is only used during that install.
     */
    public static synchronized CalendarStore getInstance(Context c, SqlDatabase db) {
        if (instance == null)
            instance = new DataManagerFactory(c, db);
        // Covers the case where the instance was created earlier with a null db, so the first real
        // database still goes through setDatabase.
        if ((instance.getDatabase() == null) && (db != null)) {
            instance.setDatabase(c, db);
        }
        return instance;
    }

    @Override
    public void setDatabase(Context c, SqlDatabase db) {
        // A null db is ignored, so this path never clears a helper that is already set; a
        // different non-null db replaces it and reruns both steps.
        if (db != null) {
            dbHelper = db;
            // Must run before seedDefaultCities, because it creates ListWeathInfo, which the
            // seeding step then counts and fills.
            checkDbVersion();
            seedDefaultCities(c);
        }
    }

    @Override
    public SqlDatabase getDatabase() {
        return dbHelper;
    }

    @Override
    public NoteStore getNoteStore() {
        // Each store getter builds its DAO once and rebinds it to the current helper on every
        // call. The same object is reused, so references handed out earlier also see the rebinding
        // after a database change.
        if (noteStore == null) {
            noteStore = new FamilyCityDao();
        }
        noteStore.setDatabase(dbHelper);
        return noteStore;
    }

    @Override
    public AlarmStore getAlarmStore() {
        // Same lazy create-then-rebind pattern as getNoteStore; the other getters below follow it
        // too.
        if (alarmStore == null) {
            alarmStore = new AlarmInfoDao();
        }
        alarmStore.setDatabase(dbHelper);
        return alarmStore;
    }

    @Override
    public RecordStore getRecordStore() {
        if (recordStore == null) {
            recordStore = new TipMessageDao();
        }
        recordStore.setDatabase(dbHelper);
        return recordStore;
    }

    @Override
    public SoftAdStore getSoftAdStore() {
        if (this.softAdStore == null)
            this.softAdStore = new AdTableSchema();
        this.softAdStore.setDatabase(this.dbHelper);
        return this.softAdStore;
    }

    @Override
    public EventStore getEventStore() {
        if (eventStore == null) {
            eventStore = new FamilyDao();
        }
        eventStore.setDatabase(dbHelper);
        return eventStore;
    }

    @Override
    public AdPlaceStore getAdPlaceStore() {
        if (adPlaceStore == null) {
            adPlaceStore = new AdPlaceDao();
        }
        adPlaceStore.setDatabase(dbHelper);
        return adPlaceStore;
    }

    @Override
    public AdCloseStore getAdCloseStore() {
        if (adCloseStore == null) {
            adCloseStore = new AdCloseStatusDao();
        }
        adCloseStore.setDatabase(dbHelper);
        return adCloseStore;
    }

    @Override
    public BackgroundStore getBackgroundStore() {
        if (backgroundStore == null) {
            backgroundStore = new BackgroundDao();
        }
        backgroundStore.setDatabase(dbHelper);
        return backgroundStore;
    }

    /**
     * Returns false without touching the list when no database is set. Otherwise it clears the
     * list first, so the caller gets only this range.
     */
    @Override
    public boolean loadHolidays(String fromDate, String toDate, ArrayList<HolidayInfo> holidayList) {
        if (dbHelper != null) {
            boolean retValue = false;
            holidayList.clear();
            // dDate is compared as text with BETWEEN, inclusive at both ends. This orders
            // correctly only for zero-padded year-month-day strings like the ones getHolidayCount
            // builds.
            Cursor c = dbHelper.query("select dDate,sHoliday,iRest from HolidayInfo where dDate between ? and ? ", new String[]{fromDate, toDate});
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        HolidayInfo item = new HolidayInfo(c.getString(0), c.getString(1), c.getInt(2));
                        holidayList.add(item);
                    }

                    // True only when at least one row matched; an empty range or a null cursor
                    // leaves the cleared list empty and returns false.
                    retValue = c.getCount() > 0;
                } finally {
                    c.close();
                }
            }
            return retValue;
        }
        return false;
    }

    /**
     * Runs the same query with the same list handling as loadHolidays, so both give identical
     * results for the same range.
     */
    @Override
    public boolean queryHolidays(String fromDate, String toDate, ArrayList<HolidayInfo> holidayList) {
        if (dbHelper != null) {
            boolean retValue = false;
            holidayList.clear();
            Cursor c = dbHelper.query("select dDate,sHoliday,iRest from HolidayInfo where dDate between ? and ? ", new String[]{fromDate, toDate});
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        HolidayInfo item = new HolidayInfo(c.getString(0), c.getString(1), c.getInt(2));
                        holidayList.add(item);
                    }

                    retValue = c.getCount() > 0;
                } finally {
                    c.close();
                }
            }
            return retValue;
        }
        return false;
    }

    @Override
    public boolean saveHoliday(HolidayInfo holiday) {
        // dDate is the table's primary key, so "replace into" overwrites an existing entry for the
        // same day instead of failing on the duplicate.
        if (dbHelper != null)
            return dbHelper.execSQLWithArgs(
                    "replace into HolidayInfo(dDate, sHoliday, iRest) values(?,?,?) ",
                    new Object[]{holiday.getDate(), holiday.getHoliday(),
                            holiday.getRest()});
        return false;
    }

    /**
     * No null check on dbHelper here. The resulting exception, like any query error, is swallowed
     * and reported as 0, which is also the answer for a year with no rows.
     */
    @Override
    public int getHolidayCount(int year) {
        try {
            // A year Y becomes the range "Y-01-01" to "Y-12-31", matching the text form of dDate,
            // so BETWEEN covers the whole year.
            String sxia = year + "-01-01";
            String sxib = year + "-12-31";
            Cursor c = dbHelper.query("select count(*) from HolidayInfo where dDate between ? and ? ", new String[]{sxia, sxib});
            if (c != null) {
                try {
                    if (c.moveToNext()) {
                        return c.getInt(0);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception localException) {
        }
        return 0;
    }

    @Override
    public boolean removeHolidays(int year) {
        boolean ret = false;
        if (dbHelper != null) {
            String sxia = year + "-01-01";
            String sxib = year + "-12-31";
            // Same whole-year range as getHolidayCount. Returns whatever the helper reports for
            // the delete, or false without a database.
            ret = dbHelper.execSQLWithArgs("delete from HolidayInfo where  dDate between ? and ?", new String[]{sxia, sxib});
        }
        return ret;
    }

    @Override
    public boolean saveIndexComment(IndexCommentInfo comment) {
        if (dbHelper != null) {
            // zsname and zsvalue form the primary key, so a second comment for the same pair
            // replaces the first instead of adding a row.
            return dbHelper.execSQLWithArgs("replace into IndexCommentInfo(zsname, zsvalue, prgood, prbad) values(?,?,?,?) ",
                    new Object[]{comment.zsName,
                            comment.zsValue, comment.prGood, comment.prBad});
        }

        return false;
    }

    /**
     * Returns 0 when the DbVersion table is absent, empty or unreadable, and checkDbVersion treats
     * that as older than any schema. Only the first row is read. An exception, including one from
     * a null helper, is swallowed and also gives 0.
     */
    public int getDbVersion() {
        Cursor c = null;
        int oldVersion = 0;

        try {
            // Checking for the table first keeps a fresh database from raising an error on the
            // select.
            if (dbHelper.hasTable("DbVersion")) {
                c = dbHelper.query("select iClientDbVersion from DbVersion ", null);
                if (c != null && c.moveToNext())
                    oldVersion = c.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }

        return oldVersion;
    }

    // 初始化默认城市
    private void seedDefaultCities(Context mContext) {
        // Copies at most 30 cities, ordered by nSort, from the Pandahome provider into the local
        // ListWeathInfo table. It acts only when the local table has no rows and that provider is
        // installed. Failures are swallowed, so a partial copy can remain.
        int count = countWeatherRows();
        try {
            if (count <= 0 && CalendarUtils.hasContentProvider(mContext, "com.nd.calendar.PandahomeProvider")) {
                ArrayList<CityWeatherJson> myCityList = new ArrayList<CityWeatherJson>();
                // The limit travels inside the sort-order argument, so it takes effect only where
                // that text ends up at the tail of the ORDER BY clause.
                boolean rst = loadCityWeathers(mContext, WeatherInfoColumns.PANDAHOME_CONTENT_URI, myCityList, "nSort asc limit 30 ");
                // insertWeatherRow results are not checked; a row that fails to insert is skipped
                // silently.
                if (rst && myCityList.size() > 0) {
                    for (CityWeatherJson json : myCityList) {
                        insertWeatherRow(json);
                    }
                }
                myCityList.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 both for an empty table and when the count fails, so seeding is also attempted
     * when the query cannot be made.
     */
    private int countWeatherRows() {
        try {
            Cursor c = dbHelper.query("select count(*) from ListWeathInfo", null);
            if (c != null) {
                try {
                    if (c.moveToNext())
                        return c.getInt(0);
                } finally {
                    c.close();
                }
            }
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * Inserts straight through the raw SQLiteDatabase rather than the ContentResolver, keeping the
     * source listInfoId. Returns 1 when insert gives a row id, and -4 when insert reports -1 or
     * anything throws, matching the failure code saveCity uses.
     */
    private int insertWeatherRow(CityWeatherJson city) {
        try {
            ContentValues values = new ContentValues();
            values.put("listInfoId", city.getId());
            values.put("strText", city.getName());
            values.put("strCode", city.getCode());
            values.put("nSort", city.getSort());
            values.put("nFlag", city.getFromGps());
            values.put("strweathJson", city.getDayWeatherJson());
            values.put("strNowweathJson", city.getNowWeatherJson());
            values.put("strIndexJson", city.getIndexJson());
            values.put("strWarningJson", city.getWarningJson());
            values.put("strSunJson", city.getSunJson());
            values.put("strPMJson", city.getPMJson());
            values.put("strSaveTime", city.getDayWeatherTime());
            values.put("strNowRefTime", city.getNowWeatherTime());
            values.put("strIndexTime", city.getIndexTime());
            values.put("strWarnTime", city.getWarnTime());
            values.put("strSunTime", city.getSunTime());
            values.put("strPMTime", city.getPMTime());
            // ContentValues-based insert is a SQLiteDatabase method, so the helper's underlying
            // database is fetched and cast here.
            SQLiteDatabase db = (SQLiteDatabase) dbHelper.getRawDatabase();
            long row = db.insert("ListWeathInfo", null, values);
            if (row != -1) {
                return 1;
            }
        } catch (Exception e) {
        }
        return -4;
    }

    private void checkDbVersion() {
        // The target schema version is 67, the same value createDbVersionTable stores in a new
        // table. Example: a fresh install reads 0, so tables are created, upgradeTables(0) runs no
        // switch step and only the weather-table upgrade, and the version is then set to 67. A
        // stored 67 or higher skips all three steps.
        int oldVersion = getDbVersion();
        int dbVersion = 67;
        boolean isUpgrading = oldVersion < dbVersion;
        if (isUpgrading) {
            // Tables are created before the upgrade, so the alter steps below also run against
            // tables created moments earlier. The try-wrapped steps log and continue when such an
            // alter fails.
            createMissingTables();
            upgradeTables(oldVersion);
            // Written last, so if an exception escapes the earlier steps the old number stays and
            // the whole sequence runs again on the next install.
            setDbVersion(dbVersion);
        }
    }

    /**
     * Runs every schema step newer than oldVersion by entering the switch at the matching case and
     * falling through to the end. Example: oldVersion 45 adds the two LoadingInfo time columns,
     * then the CommonAdInfo columns, nShowTime, and every Background and InmobiAdInfo column from
     * cases 60 through 65. Values with no case label, such as 0, 50 to 59, 61, 62 or 66, run none
     * of the switch steps. The weather-table upgrade after the switch runs for every oldVersion.
     */
    private void upgradeTables(int oldVersion) {
        if (dbHelper != null) {
            // 从旧版本对应的分支开始，依次贯穿执行之后所有的升级步骤
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    try {
                        dbHelper.execSQL("alter TABLE DbVersion ADD [iSoftInfoVersion] int;");
                        dbHelper.execSQL("update DbVersion set [iSoftInfoVersion] = -1;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                case 10:
                case 11:
                case 12:
                case 13:
                case 14: {
                    try {
                        PeopleDao.resetPeopleTable(dbHelper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                case 15:
                case 16: {
                    try {
                        AdTableSchema.upgradeSoftInfoAdTable(dbHelper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                case 17:
                case 18:
                case 19:
                case 20: {
                    try {
                        dbHelper.execSQL("delete from LocalData where iDataType in(104, 101, 103);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44: {
                    try {
                        dbHelper.execSQL("alter table LoadingInfo add [loadingtype] integer DEFAULT 0");
                        dbHelper.execSQL("alter table LoadingInfo add [loadingtxt] nvarchar DEFAULT NULL");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                case 45:
                case 46: {
                    try {
                        dbHelper.execSQL("alter table LoadingInfo add [ssBegTime] nvarchar DEFAULT NULL");
                        dbHelper.execSQL("alter table LoadingInfo add [ssEndTime] nvarchar DEFAULT NULL");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Steps from here on have no try block. If execSQL throws, control leaves the
                // switch, skips the weather upgrade and setDbVersion, and the exception reaches
                // the caller of setDatabase.
                case 47:
                case 48: {
                    dbHelper.execSQL("alter table CommonAdInfo add [sId] nvarchar DEFAULT NULL");
                    dbHelper.execSQL("alter table CommonAdInfo add [lExpire] long DEFAULT 0");
                }
                case 49:
                    dbHelper.execSQL("alter table LoadingInfo add [nShowTime] integer DEFAULT 0");

                case 60:
                    dbHelper.execSQL("alter table Background add [fixed] integer DEFAULT 0");
                case 63:
                    dbHelper.execSQL("alter table InmobiAdInfo add [time] long DEFAULT 0");
                case 64:
                    dbHelper.execSQL("alter table Background add [bundleId] nvarchar DEFAULT NULL");
                case 65:
                    dbHelper.execSQL("alter table Background add [btnAct] nvarchar DEFAULT NULL");
                    dbHelper.execSQL("alter table Background add [btnStyle] integer DEFAULT 0");
                    dbHelper.execSQL("alter table Background add [btnText] nvarchar DEFAULT NULL");
            }
            // Receives the same oldVersion, so the weather table can apply its own
            // version-dependent changes separately from the switch above.
            CalendarProvider.upgradeWeatherTable(
                    (SQLiteDatabase) dbHelper.getRawDatabase(),
                    oldVersion);
        }
    }

    /**
     * Updates every row of DbVersion because there is no where clause. Returns false when the
     * helper reports failure or throws.
     */
    public boolean setDbVersion(int version) {
        boolean result = false;
        try {
            result = dbHelper.execSQLWithArgs("update DbVersion set iClientDbVersion  = ? ",
                    new Object[]{Integer.valueOf(version)});
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * Each table is created only when hasTable reports it missing, so on an existing database this
     * only fills gaps. PeopleDao.createTables is called without such a check. The FAMILY,
     * FAMILY_CITY and TIP_MESSAGE creators take the raw SQLiteDatabase; the others take the
     * helper.
     */
    private void createMissingTables() {
        if (dbHelper != null) {
            // A DbVersion table made here starts with a row stating version 67, and checkDbVersion
            // afterwards writes 67 again through setDbVersion.
            if (!dbHelper.hasTable("DbVersion"))
                createDbVersionTable();
            // ListWeathInfo is the local city-weather table that seedDefaultCities and
            // insertWeatherRow write to directly.
            if (!dbHelper.hasTable("ListWeathInfo"))
                CalendarProvider.createWeatherTable((SQLiteDatabase) dbHelper.getRawDatabase());
            if (!dbHelper.hasTable("AlarmInfo"))
                createAlarmTable();
            if (!dbHelper.hasTable("SoftInfoAd")) {
                AdTableSchema.createSoftInfoAdTable(dbHelper);
            }
            if (!dbHelper.hasTable("ECommerce")) {
                AdTableSchema.createECommerceTable(dbHelper);
            }
            if (!dbHelper.hasTable("TipsGroup")) {
                AdTableSchema.createTipsGroupTable(dbHelper);
            }
            if (!dbHelper.hasTable("TipsAd")) {
                AdTableSchema.createTipsAdTable(dbHelper);
            }
            if (!dbHelper.hasTable("LoadingInfo")) {
                LoadingTableSchema.createLoadingInfoTable(dbHelper);
            }
            if (!dbHelper.hasTable("LoadingAdInfo")) {
                LoadingTableSchema.createLoadingAdInfoTable(dbHelper);
            }
            if (!dbHelper.hasTable("CommonAdInfo")) {
                AdPlaceDao.createTable(dbHelper);
            }
            if (!dbHelper.hasTable("AdCloseStatus")) {
                AdCloseStatusDao.createAdCloseStatusTable(dbHelper);
            }
            if (!dbHelper.hasTable("SuggestInfo"))
                createSuggestTable();
            if (!dbHelper.hasTable("HolidayInfo"))
                createHolidayTable();
            if (!dbHelper.hasTable("IndexCommentInfo"))
                createIndexCommentTable();

            PeopleDao.createTables(dbHelper);
            SQLiteDatabase db = (SQLiteDatabase) dbHelper.getRawDatabase();
            if (!dbHelper.hasTable("FAMILY"))
                FamilyDao.createTable(db, true);
            if (!dbHelper.hasTable("FAMILY_CITY"))
                FamilyCityDao.createTable(db, true);
            if (!dbHelper.hasTable("TIP_MESSAGE"))
                TipMessageDao.createTable(db, true);
            if (!dbHelper.hasTable("LogoInfo"))
                LogoInfoTable.createTable(dbHelper);
            if (!dbHelper.hasTable("Background")) {
                BackgroundDao.createBackgroundTable(dbHelper);
            }
            if (!dbHelper.hasTable("InmobiAdInfo")) {
                AdInfoTable.createTable(dbHelper);
            }
        }

    }

    private boolean createDbVersionTable() {
        // Because of the short-circuit &&, the version row is inserted only if the create
        // succeeded. createMissingTables ignores the boolean result.
        return dbHelper.execSQL("Create  TABLE DbVersion([iAutoCode] integer PRIMARY KEY ASC AUTOINCREMENT UNIQUE NOT NULL,[iClientDbVersion] int DEFAULT 1,[iSoftInfoVersion] int DEFAULT 1)")
                && dbHelper.execSQLWithArgs("Insert Into DbVersion (iClientDbVersion, iSoftInfoVersion) values (?,?)",
                new Object[]{Integer.valueOf(67), Integer.valueOf(1)});
    }

    /**
     * One row per day through the primary key on dDate, which the replace in saveHoliday relies
     * on.
     */
    private boolean createHolidayTable() {
        return dbHelper.execSQL("Create  TABLE HolidayInfo([dDate] Date PRIMARY KEY NOT NULL,[sHoliday] nvarchar,[iRest] int );");
    }

    /**
     * The composite primary key on zsname and zsvalue is what makes saveIndexComment overwrite
     * instead of duplicate.
     */
    private boolean createIndexCommentTable() {
        return dbHelper.execSQL("Create  TABLE IndexCommentInfo([zsname] varchar(30) NOT NULL,[zsvalue] varchar(50) NOT NULL,[prgood] nvarchar ,[prbad] nvarchar, Primary Key(zsname,zsvalue));");
    }

    private boolean createSuggestTable() {
        return dbHelper.execSQL("Create  TABLE SuggestInfo([IdSuggestInfo] integer PRIMARY KEY ASC AUTOINCREMENT,[questno] varchar(50),[quest] varchar(1000),[flag] int,[ask_time] datetime,[answer_time] datetime,[answer] varchar(1000));");
    }

    private boolean createAlarmTable() {
        return dbHelper.execSQL("Create  TABLE AlarmInfo([IdAlarmInfo] integer PRIMARY KEY ASC AUTOINCREMENT,[hour_time] int,[min_time] int,[is_vibrate] int,[is_fivemodel] int,[now_date] varchar(50),[week] varchar(50),[is_working] int);");
    }

    // 统计城市数量
    @Override
    public int getCityTotal(Context mContext) {
        // Counts through the ContentResolver rather than dbHelper, so it works without
        // setDatabase. A null cursor, an empty result or an exception all give 0.
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(WeatherInfoColumns.CONTENT_URI,
                    new String[]{"count(*)"}, null, null, null);
            if (cursor == null)
                return 0;
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads one city row by listInfoId appended to CONTENT_URI and copies its columns into city.
     * Returns true only when a row was found; otherwise city is left as it was.
     */
    @Override
    public boolean loadWeather(Context mContext, int id, CityWeatherJson city) {
        Cursor c = null;
        boolean ok = false;
        try {
            // The getter indices below must stay in step with this array. nFlag appears at
            // positions 9 and 20, and both feed setFromGps.
            String[] xarray = {"listInfoId", "strText", "strCode", "strweathJson", "strNowweathJson", "strIndexJson", "strWarningJson",
                    "strSunJson", "nSort", "nFlag", "strSaveTime", "strNowRefTime", "strIndexTime", "strWarnTime", "strSunTime",
                    "strPMJson", "strPMTime", "strWindJson", "strWindTime", "strYbtxJson", "nFlag"};
            Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, id);
            c = mContext.getContentResolver().query(uri, // The URI
                    xarray, // The columns to return for each row
                    null, // Selection criteria
                    null, // Selection criteria
                    null);
            if (c == null)
                return ok;
            // Only the first row is used; the id in the URI addresses a single city.
            if (c.moveToNext()) {
                city.setId(c.getInt(0));
                city.setName(c.getString(1));
                city.setCode(c.getString(2));
                city.setDayWeatherJson(c.getString(3));
                city.setNowWeatherJson(c.getString(4));
                city.setIndexJson(c.getString(5));
                city.setWarningJson(c.getString(6));
                city.setSunJson(c.getString(7));
                city.setSort(c.getInt(8));
                city.setFromGps(c.getInt(9));
                city.setDayWeatherTime(c.getString(10));
                city.setNowWeatherTime(c.getString(11));
                city.setIndexTime(c.getString(12));
                city.setWarnTime(c.getString(13));
                city.setSunTime(c.getString(14));
                city.setPMJson(c.getString(15));
                city.setPMTime(c.getString(16));
                city.setWindJson(c.getString(17));
                city.setWindTime(c.getString(18));
                city.setYbtxJson(c.getString(19));
                city.setFromGps(c.getInt(20));
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return ok;
    }

    /**
     * True only when the provider reports at least one deleted row; errors are logged and give
     * false.
     */
    @Override
    public boolean deleteCity(Context mContext, CityInfo city) {
        int rows = 0;
        try {
            Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, city.getId());
            rows = mContext.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return rows > 0;

    }

    /**
     * Changes only the name, sort and flag of the row with the city's id, leaving the code and all
     * weather columns as stored. saveCity uses it when forceUpdate is set; it returns true only if
     * a row changed.
     */
    public boolean updateCity(Context mContext, CityInfo city) {
        int rows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("strText", city.getName());
            values.put("nSort", city.getSort());
            values.put("nFlag", city.getFromGps());
            Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, city.getId());
            rows = mContext.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows > 0;
    }

    // 保存定位城市（nFlag=2），已存在则更新
    @Override
    public boolean saveLocationCity(Context mContext, CityInfo city, boolean clearWeather) {
        // Name, code, sort, coordinates and the flag 2 are always written. With clearWeather, the
        // cached weather and time columns are set to empty strings so data from the previous place
        // is dropped. Without it, those columns keep their old values on update and are absent on
        // insert.
        boolean ok;
        try {
            ContentValues values = new ContentValues();
            values.put("strText", city.getName());
            values.put("strCode", city.getCode());
            values.put("nSort", city.getSort());
            values.put("latitude", city.getLatitude());
            values.put("longitude", city.getLongitude());
            values.put("nFlag", 2);
            if (clearWeather) {
                values.put("strweathJson", "");
                values.put("strNowweathJson", "");
                values.put("strIndexJson", "");
                values.put("strWarningJson", "");
                values.put("strSunJson", "");
                values.put("strPMJson", "");
                values.put("strWindJson", "");
                values.put("strYbtxJson", "");
                values.put("strSaveTime", "");
                values.put("strNowRefTime", "");
                values.put("strIndexTime", "");
                values.put("strWarnTime", "");
                values.put("strSunTime", "");
                values.put("strPMTime", "");
                values.put("strWindTime", "");
            }
            // The update covers every row with nFlag=2, and a new row is inserted only when none
            // was changed. Example: a returned URI whose path is table/17 has the segments "table"
            // and "17", giving the new id 17. A null URI, or a path that does not parse, yields
            // false.
            if (mContext.getContentResolver().update(WeatherInfoColumns.CONTENT_URI, values, "nFlag=2", null) <= 0) {
                Uri uri = mContext.getContentResolver().insert(WeatherInfoColumns.CONTENT_URI, values);
                if (uri != null) {
                    city.setId(Integer.parseInt(uri.getPathSegments().get(1)));
                    ok = true;
                } else {
                    ok = false;
                }
            } else {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    // 保存城市到ld数据库里面
    @Override
    public int saveCity(Context mContext, CityInfo city, boolean forceUpdate) {
        // Result codes: 1 when inserted or force-updated, -1 when the forced update changed no
        // row, -2 when a matching city exists and forceUpdate is false, and -4 when the insert
        // returns no URI or anything throws. In every matched case the existing id is copied into
        // city, so a caller receiving -2 still learns which row it is.
        int rtn = 1;
        try {
            // findCityId ignores the location row, so a city stored only as the location is
            // inserted here as a second, ordinary row.
            int result = findCityId(mContext, city);
            if (result > 0) {
                city.setId(result);
                if (forceUpdate) {
                    if (updateCity(mContext, city)) {
                        rtn = 1;
                    } else {
                        rtn = -1;
                    }
                } else {
                    rtn = -2;
                }
            } else {
                // Defines an object to contain the new values to insert
                ContentValues values = new ContentValues();
                values.put("strText", city.getName());
                values.put("strCode", city.getCode());
                values.put("nSort", city.getSort());
                values.put("nFlag", city.getFromGps());
                Uri uri = mContext.getContentResolver().insert(WeatherInfoColumns.CONTENT_URI, values);
                if (uri != null) {
                    // Same second-path-segment parsing as saveLocationCity, giving the id the
                    // provider assigned.
                    result = Integer.parseInt(uri.getPathSegments().get(1));
                    city.setId(result);
                    rtn = 1;
                } else {
                    rtn = -4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rtn = -4;
        }
        return rtn;
    }

    // 查询城市ID
    private int findCityId(Context mContext, CityInfo city) {
        // Matches name and code exactly against rows other than the location row and returns the
        // first id found. It returns 0 when nothing matches or the query fails, which saveCity
        // reads as "not stored".
        Cursor cursor = null;
        try {
            // If name or code is null, String.valueOf turns it into the text "null", and that text
            // is then matched literally.
            String sWhere = "strText = ? and strCode = ? and nFlag!=2";
            cursor = mContext.getContentResolver().query(WeatherInfoColumns.CONTENT_URI, // The
                    // URI
                    new String[]{"listInfoId"}, // The
                    // columns
                    // to
                    // return
                    // for
                    // each
                    // row
                    sWhere, // Selection criteria
                    new String[]{String.valueOf(city.getName()), String.valueOf(city.getCode())},
                    null);
            if (cursor == null)
                return 0;
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    // 读取城市列表
    @Override
    public boolean loadCityWeathers(Context mContext, ArrayList<CityWeatherJson> cityList) {
        // Reads the full list from the calendar URI in the provider's default order, appending to
        // cityList.
        return loadCityWeathers(mContext, WeatherInfoColumns.CALENDAR_CONTENT_URI, cityList, null);
    }

    // 查询城市列表
    private boolean loadCityWeathers(Context mContext, Uri sourceUri, ArrayList<CityWeatherJson> cityList, String sort) {
        // Adds one CityWeatherJson per row to cityList without clearing it, so any entries already
        // there stay. Wind and ybtx columns are not read. The sort text may carry a LIMIT, as
        // seedDefaultCities passes. Returns true only when the cursor held rows.
        boolean ok = false;
        Cursor c = null;
        try {
            String[] xarray = {"listInfoId", "strText", "strCode", "strweathJson", "strNowweathJson", "strIndexJson", "strWarningJson", "strSunJson", "nSort", "nFlag",
                    "strSaveTime", "strNowRefTime", "strIndexTime", "strWarnTime", "strSunTime", "strPMJson", "strPMTime"};

            c = mContext.getContentResolver().query(sourceUri, // The URI
                    xarray, // The columns to return for each row
                    null, // Selection criteria
                    null, // Selection criteria
                    sort); // Use the default sort order

            if (c == null)
                return ok;
            while (c.moveToNext()) {
                CityWeatherJson city = new CityWeatherJson();
                city.setId(c.getInt(0));
                city.setName(c.getString(1));
                city.setCode(c.getString(2));
                city.setDayWeatherJson(c.getString(3));
                city.setNowWeatherJson(c.getString(4));
                city.setIndexJson(c.getString(5));
                city.setWarningJson(c.getString(6));
                city.setSunJson(c.getString(7));
                city.setSort(c.getInt(8));
                city.setFromGps(c.getInt(9));
                city.setDayWeatherTime(c.getString(10));
                city.setNowWeatherTime(c.getString(11));
                city.setIndexTime(c.getString(12));
                city.setWarnTime(c.getString(13));
                city.setSunTime(c.getString(14));
                city.setPMJson(c.getString(15));
                city.setPMTime(c.getString(16));

                cityList.add(city);
            }
            // The result comes from the row count, not from the list size, so a list that already
            // had entries still gives false for an empty source.
            ok = c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return ok;
    }

    // 读取预警信息列表
    @Override
    public boolean loadWarnings(Context mContext, int myCityId,
                                ArrayList<WarningInfo> warnings) {
        // Reads only strWarningJson for one city. A JSON array gives one WarningInfo per element,
        // each holding that element's own JSON text. If parsing fails, a non-empty value is kept
        // as a single WarningInfo holding the whole string; null or empty text adds nothing.
        // Example: a two-element array gives two entries, and a plain object text gives one.
        boolean result = false;
        Cursor cursor = null;
        try {
            String[] columnarray = {"strWarningJson"};
            Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, myCityId);
            cursor = mContext.getContentResolver().query(uri, columnarray, null, null, null);
            if (cursor == null) {
                return result;
            }
            // Cleared only once a cursor exists, so when the query returns null the caller's old
            // entries remain and false is returned.
            warnings.clear();
            if (cursor.moveToNext()) {
                String warningjson = cursor.getString(0);
                try {
                    // A null column value also makes this constructor throw, which sends control
                    // to the single-entry branch, where the empty check then adds nothing.
                    JSONArray array = new JSONArray(warningjson);
                    int v = array.length();
                    for (int i = 0; i < v; i++) {
                        WarningInfo info = new WarningInfo();
                        warningjson = array.get(i).toString();
                        info.setJsonString(warningjson);
                        warnings.add(info);
                    }
                } catch (Exception e) {
                    // 不是数组时按单条预警处理
                    if (!TextUtils.isEmpty(warningjson)) {
                        WarningInfo info = new WarningInfo();
                        info.setJsonString(warningjson);
                        warnings.add(info);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        // True exactly when at least one warning ended up in the list, whatever happened in the
        // query.
        result = !warnings.isEmpty();
        return result;
    }

    // 更新城市天气
    @Override
    public boolean updateCityWeather(Context mContext, CityWeatherJson city) {
        // Every field is written, empty or null ones included, so the whole cached row is
        // overwritten. saveCityWeather(Context, CityWeatherJson) writes only the non-empty fields.
        ContentValues values = new ContentValues();
        boolean ok = false;
        try {
            values.put("strweathJson", city.getDayWeatherJson());
            values.put("strNowweathJson", city.getNowWeatherJson());
            values.put("strIndexJson", city.getIndexJson());
            values.put("strWarningJson", city.getWarningJson());
            values.put("strSunJson", city.getSunJson());
            values.put("strPMJson", city.getPMJson());
            values.put("strWindJson", city.getWindJson());
            values.put("strYbtxJson", city.getYbtxJson());

            values.put("strSaveTime", city.getDayWeatherTime());
            values.put("strNowRefTime", city.getNowWeatherTime());
            values.put("strIndexTime", city.getIndexTime());
            values.put("strWarnTime", city.getWarnTime());
            values.put("strSunTime", city.getSunTime());
            values.put("strPMTime", city.getPMTime());
            values.put("strWindTime", city.getWindTime());
            // The row is addressed by the city's id in the URI, so a city without a stored row
            // updates nothing and false is returned.
            Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, city.getId());
            // Use the Uri object to do the update
            int count = mContext.getContentResolver().update(uri, // The
                    // URI
                    // -
                    // must
                    // contain
                    // an
                    // ID
                    values, // The map of column names and new values
                    null, // No where column is needed
                    null); // No where columns are needed
            ok = (count > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    // 读取更新时间
    @Override
    public String getCityTime(Context mContext, String userCityId, int dataType) {
        // A null userCityId returns null at once. The id must parse as an int; a non-numeric id
        // throws, is swallowed and gives null, as does a missing row.
        if (userCityId == null)
            return null;
        try {
            String whereColumn = "strNowRefTime";

            // Column choice: 1 reads strSaveTime, 3 and 7 read strPMTime, 4 strWarnTime, 5
            // strSunTime, 8 strWindTime. Any other value, including 2 and 6, reads strNowRefTime.
            // Example: dataType 7 returns the same column as 3.
            switch (dataType) {
                case 1:
                    whereColumn = "strSaveTime";
                    break;
                case 3:
                case 7:
                    whereColumn = "strPMTime";
                    break;
                case 4:
                    whereColumn = "strWarnTime";
                    break;
                case 5:
                    whereColumn = "strSunTime";
                    break;
                case 8:
                    whereColumn = "strWindTime";
                    break;
                default:
                    break;
            }
            String[] columns = { whereColumn };
            Uri uri = ContentUris.withAppendedId(
                    WeatherInfoColumns.CONTENT_URI, Integer.parseInt(userCityId));
            Cursor cursor = mContext.getContentResolver().query(uri, columns,
                    null, null, null);
            if (cursor != null) {
                try {
                    // Extract the weather info.
                    if (cursor.moveToNext()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    // 更新城市天气至ld数据库
    @Override
    public boolean saveCityWeather(Context mContext, CityWeatherJson myCity) {
        // Writes only fields with non-empty text, so a null or empty field keeps whatever the row
        // already holds.
        boolean rtn = false;
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(myCity.getDayWeatherJson()))
            values.put("strweathJson", myCity.getDayWeatherJson());
        if (!TextUtils.isEmpty(myCity.getNowWeatherJson()))
            values.put("strNowweathJson", myCity.getNowWeatherJson());
        if (!TextUtils.isEmpty(myCity.getIndexJson()))
            values.put("strIndexJson", myCity.getIndexJson());
        if (!TextUtils.isEmpty(myCity.getWarningJson()))
            values.put("strWarningJson", myCity.getWarningJson());
        if (!TextUtils.isEmpty(myCity.getSunJson()))
            values.put("strSunJson", myCity.getSunJson());
        if (!TextUtils.isEmpty(myCity.getPMJson()))
            values.put("strPMJson", myCity.getPMJson());
        if (!TextUtils.isEmpty(myCity.getWindJson()))
            values.put("strWindJson", myCity.getWindJson());
        if (!TextUtils.isEmpty(myCity.getYbtxJson()))
            values.put("strYbtxJson", myCity.getYbtxJson());

        if (!TextUtils.isEmpty(myCity.getDayWeatherTime()))
            values.put("strSaveTime", myCity.getDayWeatherTime());

        if (!TextUtils.isEmpty(myCity.getNowWeatherTime()))
            values.put("strNowRefTime", myCity.getNowWeatherTime());
        if (!TextUtils.isEmpty(myCity.getIndexTime()))
            values.put("strIndexTime", myCity.getIndexTime());
        if (!TextUtils.isEmpty(myCity.getWarnTime()))
            values.put("strWarnTime", myCity.getWarnTime());
        if (!TextUtils.isEmpty(myCity.getSunTime()))
            values.put("strSunTime", myCity.getSunTime());
        if (!TextUtils.isEmpty(myCity.getPMTime()))
            values.put("strPMTime", myCity.getPMTime());
        if (!TextUtils.isEmpty(myCity.getWindTime()))
            values.put("strWindTime", myCity.getWindTime());

        // When every field is empty, no update is sent and false is returned. Otherwise the result
        // is true only if the row with myCity's id was updated.
        if (values.size() > 0) {
            try {
                Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, myCity.getId());
                int count = mContext.getContentResolver().update(uri, // The
                        // URI
                        // -
                        // must
                        // contain
                        // an
                        // ID
                        values, // The map of column names and new values
                        null, // No where column is needed
                        null); // No where columns are needed
                rtn = (count > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    /**
     * Returns the id of the city after myCityId in nSort order, wrapping to the first city, or -1
     * when there are no rows or an error occurs. Example with rows (id 5, sort 0), (id 8, sort 1)
     * and (id 9, sort 2): id 8 gives 9, and id 9 finds nothing larger and wraps to 5.
     */
    @Override
    public int getNextCityId(Context mContext, int myCityId) {
        Cursor cursor = null;
        try {
            // -1 marks that no current position is known, because myCityId is not positive or has
            // no row.
            int sort = -1;
            if (myCityId > 0) {

                Uri uri = ContentUris.withAppendedId(WeatherInfoColumns.CONTENT_URI, myCityId);
                cursor = mContext.getContentResolver().query(uri, new String[]{"nSort"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        sort = cursor.getInt(0);
                    }
                    cursor.close();
                }
                // A stored nSort below 0 is treated like an unknown position and falls through to
                // the offset query below.
                if (sort > -1) {
                    // sort is an int, so the concatenation gives text such as "nSort>1".
                    String sWhere = "nSort>" + sort;
                    cursor = mContext.getContentResolver().query(WeatherInfoColumns.CONTENT_URI, // The
                            // URI
                            new String[]{"listInfoId"}, // The
                            // columns
                            // to
                            // return
                            // for
                            // each
                            // row
                            sWhere, // Selection criteria
                            null, // Selection criteria
                            "nSort asc limit 1 ");
                }
            }
            // With no known position, the query skips one row (offset 1, count 1) and returns the
            // second city. With the rows above and myCityId 0, that is id 8.
            if (sort < 0) {
                cursor = mContext.getContentResolver().query(
                        WeatherInfoColumns.CONTENT_URI, new String[]{"listInfoId"},
                        null, null, "nSort asc limit 1, 1 ");
            }
            // Falls back to the first city by nSort. This covers wrapping past the last city, and
            // a list with only one row, where offset 1 finds nothing.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null)
                    cursor.close();
                cursor = mContext.getContentResolver().query(
                        WeatherInfoColumns.CONTENT_URI, new String[]{"listInfoId"},
                        null, null, "nSort asc limit 1 ");
            }

            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0); // 返回id
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return -1;
    }

    // 读取天气信息，找不到时取排序第一的城市
    @Override
    public boolean loadWeatherOrFirst(Context mContext, int myCityId, CityWeatherJson city) {
        // Column order differs from loadWeather (nSort sits at index 3), so the getter indices
        // below follow this array only. Index, warning-time, PM-time, wind and ybtx fields are not
        // read and stay as they were in city.
        String[] columnarray = {"listInfoId",
                "strText", "strCode",
                "nSort", "strweathJson",
                "strNowweathJson",
                "strSunJson",
                "strSaveTime",
                "strNowRefTime", "strSunTime",
                "strPMJson", "nFlag", "strWarningJson"};
        Cursor cursor = null;
        boolean rtn = false;
        try {
            if (myCityId > 0) {
                Uri uri = ContentUris.withAppendedId(
                        WeatherInfoColumns.CONTENT_URI, myCityId);
                cursor = mContext.getContentResolver().query(uri, // The URI
                        columnarray, // The columns to return for each row
                        null, // Selection criteria
                        null, // Selection criteria
                        null);
            }

            // A non-positive id and an id without a row both fall back to the city with the lowest
            // nSort. With no rows at all, false is returned and city is untouched.
            if (cursor == null || cursor.getCount() < 1) {
                if (cursor != null)
                    cursor.close();
                cursor = mContext.getContentResolver().query(WeatherInfoColumns.CONTENT_URI, // The
                        // URI
                        columnarray, // The columns to return for each row
                        null, // Selection criteria
                        null, // Selection criteria
                        "nSort asc limit 1");
            }

            if (cursor != null && cursor.moveToNext()) {
                city.setId(cursor.getInt(0));
                city.setName(cursor.getString(1));
                city.setCode(cursor.getString(2));
                city.setSort(cursor.getInt(3));
                city.setDayWeatherJson(cursor.getString(4));
                city.setNowWeatherJson(cursor.getString(5));
                city.setSunJson(cursor.getString(6));
                city.setDayWeatherTime(cursor.getString(7));
                city.setNowWeatherTime(cursor.getString(8));
                city.setSunTime(cursor.getString(9));
                city.setPMJson(cursor.getString(10));
                city.setFromGps(cursor.getInt(11));
                city.setWarningJson(cursor.getString(12));
                rtn = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return rtn;
    }


    // 从ld数据库查出城市列表
    @Override
    public boolean loadCityWeatherList(Context mContext, List<CityWeatherJson> cityList) {
        // Appends at most 30 cities in nSort order, filling only id, name, code, current weather,
        // sun data, sort, flag and the current-weather time. The list is not cleared first.
        // Returns true when at least one row came back.
        String[] columnarray = {"listInfoId",
                "strText", "strCode",
                "strNowweathJson",
                "strSunJson", "nSort",
                "nFlag", "strNowRefTime"};
        boolean ok = false;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    WeatherInfoColumns.CALENDAR_CONTENT_URI, // The URI
                    columnarray, // The columns to return for each row
                    null, // Selection criteria
                    null, // Selection criteria
                    "nSort asc limit 30");
            if (cursor == null)
                return ok;
            while (cursor.moveToNext()) {
                CityWeatherJson city = new CityWeatherJson();
                city.setId(cursor.getInt(0));
                city.setName(cursor.getString(1));
                city.setCode(cursor.getString(2));
                city.setNowWeatherJson(cursor.getString(3));
                city.setSunJson(cursor.getString(4));
                city.setSort(cursor.getInt(5));
                city.setFromGps(cursor.getInt(6));
                city.setNowWeatherTime(cursor.getString(7));
                cityList.add(city);
            }
            ok = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        }
        return ok;
    }

    @Override
    public String getCityCode(Context mContext, int myCityId) {

        // Null when the cursor is null, the row is missing or the query throws; otherwise the
        // stored strCode, which may itself be null.
        String code = null;
        Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(
                    WeatherInfoColumns.CONTENT_URI, myCityId);
            cursor = mContext.getContentResolver().query(uri, // The URI
                    new String[]{"strCode"}, // The columns
                    // to return for
                    // each row
                    null, // Selection criteria
                    null, // Selection criteria
                    null);
            if (cursor == null)
                return code;
            if (cursor.moveToNext()) {
                code = cursor.getString(0);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    @Override
    public String getCityName(Context mContext, int myCityId) {
        // Works like getCityCode but reads strText, the stored city name.
        String code = null;
        Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(
                    WeatherInfoColumns.CONTENT_URI, myCityId);
            cursor = mContext.getContentResolver().query(uri, // The URI
                    new String[]{"strText"}, // The columns
                    // to return for
                    // each row
                    null, // Selection criteria
                    null, // Selection criteria
                    null);
            if (cursor == null)
                return code;
            if (cursor.moveToNext()) {
                code = cursor.getString(0);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    @Override
    public int getFirstCityId(Context mContext) {
        // Returns the listInfoId of the row with the lowest nSort, or -1 when there are no rows or
        // the query fails.
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(WeatherInfoColumns.CONTENT_URI, // The
                    // URI
                    new String[]{"listInfoId"}, // The columns
                    // to return for
                    // each row
                    null, // Selection criteria
                    null, // Selection criteria
                    "nSort asc limit 1 ");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    // 通过城市ID查找城市信息
    @Override
    public CityInfo loadCity(Context mContext, int listInfoId) {
        // Only location rows (nFlag=2) can match, and a positive id narrows the match to that row.
        // With id 0 or below, the first location row returned is used. Returns null when no row
        // matches or the query fails.
        String[] columnarray = {"listInfoId", "strText",
                "strCode", "latitude",
                "longitude", "nSort"};
        String sWhere = "nFlag=2 ";
        // listInfoId is an int, so the concatenation gives text such as "nFlag=2  and
        // listInfoId=17".
        if (listInfoId > 0) {
            sWhere = sWhere + " and " + "listInfoId" + "="
                    + listInfoId;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    WeatherInfoColumns.CONTENT_URI, columnarray, sWhere, null, null);
            if (cursor != null && cursor.moveToNext()) {
                CityInfo city = new CityInfo();
                city.setId(cursor.getInt(0));
                city.setName(cursor.getString(1));
                city.setCode(cursor.getString(2));
                try {
                    // Coordinates are read as text and parsed. A null or non-numeric latitude
                    // throws before longitude is set, leaving both unset while the rest of the
                    // city is still returned.
                    city.setLatitude(Double.valueOf(cursor.getString(3)));
                    city.setLongitude(Double.valueOf(cursor.getString(4)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                city.setSort(cursor.getInt(5));
                return city;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    // 清空PandahomeProvider的城市列表并重新写入当前城市
    @Override
    public boolean syncPandahomeCities(Context mContext) {
        // Replaces the Pandahome provider's list. All its rows are deleted first, then every local
        // city from loadCityWeathers is inserted with its local id, except those whose code equals
        // the literal tested below. The method returns false whether or not anything was copied.
        try {

            if (CalendarUtils.hasContentProvider(mContext, "com.nd.calendar.PandahomeProvider")) {
                // The delete runs before the local list is read, so if loading fails the provider
                // is left empty.
                mContext.getContentResolver().delete(
                        WeatherInfoColumns.PANDAHOME_CONTENT_URI, null, null);
                ArrayList<CityWeatherJson> myCityList = new ArrayList<CityWeatherJson>();
                boolean rst = loadCityWeathers(mContext, myCityList);
                if (rst) {
                    for (CityWeatherJson json : myCityList) {
                        // A null code throws here, ending the loop and leaving the remaining
                        // cities out of the provider.
                        if (!json.getCode().equals("000000000")) {
                            insertCityWeather(mContext, json);
                        }
                    }
                }
                myCityList.clear();
            }
        } catch (Exception e) {
        }

        return false;
    }

    // 插入城市天气信息
    private int insertCityWeather(Context mContext, CityWeatherJson city) {

        // Writes the same columns as insertWeatherRow, but through the ContentResolver into the
        // Pandahome URI, and passes the local listInfoId along with the row. Returns 1 when a URI
        // comes back and -4 otherwise; syncPandahomeCities ignores the result.
        try {
            ContentValues values = new ContentValues();
            values.put("listInfoId", city.getId());
            values.put("strText", city.getName());
            values.put("strCode", city.getCode());
            values.put("nSort", city.getSort());
            values.put("nFlag", city.getFromGps());
            values.put("strweathJson", city.getDayWeatherJson());
            values.put("strNowweathJson", city.getNowWeatherJson());
            values.put("strIndexJson", city.getIndexJson());

            values.put("strWarningJson", city.getWarningJson());

            values.put("strSunJson", city.getSunJson());
            values.put("strPMJson", city.getPMJson());
            values.put("strSaveTime", city.getDayWeatherTime());
            values.put("strNowRefTime", city.getNowWeatherTime());
            values.put("strIndexTime", city.getIndexTime());
            values.put("strWarnTime", city.getWarnTime());
            values.put("strSunTime", city.getSunTime());
            values.put("strPMTime", city.getPMTime());

            Uri row = mContext.getContentResolver().insert(
                    WeatherInfoColumns.PANDAHOME_CONTENT_URI, values);
            if (row != null) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -4;
    }
}
