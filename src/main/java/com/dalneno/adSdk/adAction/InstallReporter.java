/*
 * Tracks one ad APK download through to installation and sends the download and install tracking
 * URLs once each. onStartDownloadApk stores a ReportData record as JSON in a shared preferences
 * file, onDownloadApkCompleted matches the finished download id and records the APK path, and
 * onApkInstallCompleted matches that path. The calls need that order, and each new start
 * overwrites the single stored record. The static hasReportList holds the URL lists already sent
 * in memory only, so duplicates are suppressed only within one process lifetime. A separate
 * "download_id_data" string keeps a short rolling list of download ids marked as ad downloads.
 */
package com.dalneno.adSdk.adAction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalneno.adSdk.ad.AdToast;
import com.google.gson.Gson;

import java.util.ArrayList;

public class InstallReporter {
    public static final String DALNENO_SETTING_NORMAL_GROUP = "DALNENO_SETTING_NORMAL_GROUP";

    /**
     * URL lists whose tracking has already been posted; not persisted, so it starts empty each
     * time the process starts.
     */
    public static ArrayList<ArrayList<String>> hasReportList = new ArrayList<>();


    /**
     * Persisted record of the single tracked download, serialized whole by Gson under the key
     * "report_data".
     */
    public static class ReportData{
        public long downloadId;
        public String apkPath;
        public ArrayList<String> installTrackUrls;
        public ArrayList<String> downloadTrackUrls;

        public String clickId;
    }

    /**
     * True when any recorded list equals urls element by element in the same order, e.g. [a,b]
     * matches [a,b] but not [b,a]; null entries are skipped.
     */
    public static boolean hasReported(ArrayList<String> urls){
        for (ArrayList<String> hasReport: hasReportList) {
            if(hasReport != null && hasReport.equals(urls))
                return true;
        }

        return false;
    }

    public static ReportData getReportData(Context context){
        // A missing or empty value yields a fresh ReportData with downloadId 0 and null fields
        // instead of parsing.
        String jsonString = getSharePreferences(context).getString("report_data","");
        if(TextUtils.isEmpty(jsonString))
            return new ReportData();
        Gson gson = new Gson();
        return gson.fromJson(jsonString,ReportData.class);
    }

    public static void saveReportData(Context context,ReportData reportData){
        // commit() writes synchronously, so a following getReportData in this process sees the
        // update.
        getSharePreferences(context).edit().putString("report_data",new Gson().toJson(reportData)).commit();
    }

    public static SharedPreferences getSharePreferences(Context context){
        Context appCtx = context.getApplicationContext();
        // MODE_MULTI_PROCESS asks the platform to reload the file when it is requested, so records
        // written by another process of the app are seen.
        return appCtx.getSharedPreferences(DALNENO_SETTING_NORMAL_GROUP,Context.MODE_MULTI_PROCESS);
    }

    public static void onStartDownloadApk(Context context,Long downloadId,ArrayList<String> downloadTrackUrls,ArrayList<String> installTrackUrls,String clickId){
        // Read-modify-write: every field except apkPath is replaced, so an apkPath from an earlier
        // download stays until the next completion.
        ReportData reportData = getReportData(context);
        reportData.downloadId = downloadId;
        reportData.downloadTrackUrls = downloadTrackUrls;
        reportData.installTrackUrls = installTrackUrls;
        reportData.clickId = clickId;
        saveReportData(context,reportData);
    }

    public static void onDownloadApkCompleted(Context context,long downLoadId,String apkPath){
        ReportData reportData = getReportData(context);
        // Only the download last registered by onStartDownloadApk is handled; any other id is
        // ignored.
        if(reportData.downloadId == downLoadId){
            reportData.apkPath = apkPath;
            saveReportData(context,reportData);
            AdToast.showToast(context,"下载完成上报");
            // The list is recorded before posting, so a repeated completion callback for the same
            // download sends nothing.
            if(!hasReported(reportData.downloadTrackUrls)){
                hasReportList.add(reportData.downloadTrackUrls);
                ArrayList<String> urls = new ArrayList<>();
                urls.addAll(reportData.downloadTrackUrls);

                // With a click id, every "__CLICK_ID__" in each URL is replaced, e.g.
                // "t?c=__CLICK_ID__" with clickId "k9" becomes "t?c=k9"; without one the URLs are
                // sent unchanged.
                if(!TextUtils.isEmpty(reportData.clickId)){
                    urls.clear();
                    for(int i=0;i<reportData.downloadTrackUrls.size();i++){
                        urls.add(reportData.downloadTrackUrls.get(i).replace("__CLICK_ID__",reportData.clickId));
                    }
                }
                // Posting to the main looper runs the report task on the main thread whatever
                // thread this callback arrives on.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new DownloadReportTask(context,urls));
            }
        }
    }

    public static void onApkInstallCompleted(Context context,String apkPath){
        ReportData reportData = getReportData(context);
        // An install counts only when its path equals the one saved at download completion, so
        // installs of other APKs are ignored.
        if(reportData == null || TextUtils.isEmpty(reportData.apkPath) || !reportData.apkPath.equals(apkPath))
            return;
        AdToast.showToast(context,"安装完成上报");
        // Same de-duplication and click id substitution as for the download URLs, applied to the
        // install URLs.
        if(!hasReported(reportData.installTrackUrls)){
            hasReportList.add(reportData.installTrackUrls);
            ArrayList<String> urls = new ArrayList<>();
            urls.addAll(reportData.installTrackUrls);
            if(!TextUtils.isEmpty(reportData.clickId)){
                urls.clear();
                for(int i=0;i<reportData.installTrackUrls.size();i++){
                    urls.add(reportData.installTrackUrls.get(i).replace("__CLICK_ID__",reportData.clickId));
                }
            }

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new InstallReportTask(context,urls));
        }
    }



    /**
     * Appends an "__id__" marker. For id 12345 the marker is "__12345__" (9 chars). Once the
     * stored string is over 45 chars, the oldest whole marker is dropped before appending.
     */
    public static void saveDownloadId(Context context,long downloadId){
        SharedPreferences sharedPreferences = getSharePreferences(context);
        String idStr = sharedPreferences.getString("download_id_data","");
        String newInfo = "__"+downloadId+"__";
        if(idStr.length() > newInfo.length()*5){
            // indexOf("__", 2) finds the closing delimiter of the first marker, and skipping its
            // two characters starts the kept text at the second marker; e.g. "__1____2__" keeps
            // "__2__" before newInfo is appended.
            sharedPreferences.edit().putString("download_id_data",idStr.substring(idStr.indexOf("__",2)+2)+newInfo).commit();
        }else{
            sharedPreferences.edit().putString("download_id_data",idStr+newInfo).commit();
        }
    }

    public static boolean isAdDownloadId(Context context,long downloadId){
        SharedPreferences sharedPreferences = getSharePreferences(context);
        String idStr = sharedPreferences.getString("download_id_data","");
        // Markers keep their delimiters, so id 12 does not match a stored "__123__".
        if(idStr.indexOf("__"+downloadId+"__")!=-1)
            return true;
        return false;
    }
}
