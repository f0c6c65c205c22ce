/*
 * Describes one app download task: package name, version, logo URL, task type, source flag and a
 * request flag, all layered on TaskInfo. The constructor registers the .npk, .apk and .xdt
 * suffixes, and TaskInfo.init() probes them in that order. key() returns the raw name alone, so
 * equality, hashing, file names and probing all depend on the name. validation() should run first,
 * because it gives a name to tasks that carry only a package name.
 */
package com.belnevio.mobomarket.download.bean;

import android.text.TextUtils;

import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.io.File;
import java.io.Serializable;

public class AppTaskInfo extends TaskInfo implements Serializable {
    private static final long serialVersionUID = -960837282574129990L;
    private String versionName;
    private String packageName;
    private String logoUrl;
    private int versionCode;
    public static final int VERSION_DEFAULT = 0x02;
    public static final int VERSION_V4 = 0x04;
    public int downloadVersion = VERSION_V4;
    public boolean reqeusted = false;
    public static final String EXT_TMP = ".tmp";
    public static final String EXT_SOFT = ".apk";
    public static final String EXT_NPK = ".npk";
    public static final String EXT_XDT = ".xdt";

    protected TaskType taskType;
    private String tag;
    public final static int DOWN_FORM_BUNDLE = 0x03;
    public final static int DOWN_LOAD_OTHER = 0x02;
    public final static int DOWN_FROM_NORMAL = 0x00;
    public final static int DOWN_FROM_WIFI_AUTO = 0x01;
    private int downFrom = DOWN_FROM_NORMAL;

    public enum TaskType {
        APP_NORMAL, APP_INCREASE,
        APP_NPK
    }

    public AppTaskInfo() {
        super();
        // Order matters: init() stops at the first existing file, so a leftover .npk wins over an
        // .apk with the same key.
        suffixArray.add(EXT_NPK);
        suffixArray.add(EXT_SOFT);
        suffixArray.add(EXT_XDT);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getDownloadVersion() {
        return downloadVersion;
    }

    public void setDownloadVersion(int downloadVersion) {
        this.downloadVersion = downloadVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Unlike TaskInfo.key(), no resId is appended, so two app tasks with the same raw name are
     * equal and share one file name whatever their resId or version.
     */
    @Override
    public String key() {
        return name;
    }

    @Override
    public String toString() {
        return "AppTaskInfo [name=" + name + "], vc=" + versionCode + "]";
    }

    public TaskType getTaskType() {
        return taskType;
    }

    @Override
    public int getTaskInfoType() {
        return TASK_INFO_APP;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public boolean isReqeusted() {
        return reqeusted;
    }

    public void changeReqeustFlag() {
        this.reqeusted = true;
    }

    @Override
    public int validation() {
        // Returns -10 when the package name or url is empty or resId is negative; resId starts at
        // -1, so it must be set before this passes.
        if (TextUtils.isEmpty(getPackageName()) || TextUtils.isEmpty(url) || getResId() < 0) {
            if (DebugConfig.verbose) {
            	DebugLog.warn(tag, "任务信息错误：" + toString());
            }
            return -10;
        }

        // getName() decodes HTML entities from name, so only an empty raw name reaches here, and
        // the package name then becomes both name and key.
        if (TextUtils.isEmpty(getName())) {
            setName(getPackageName());
        }
        return 0;
    }

    /**
     * Built on each call as appsDir/<name>.apk and never cached, so existDoneFile() checks this
     * path even when init() found an .npk or .xdt file.
     */
    @Override
    public File getFileName() {
        return new File(dir(), key() + EXT_SOFT);
    }

    @Override
    public String dir() {
        return Enviroment.appsDir;
    }

    public int getDownFrom() {
        return downFrom;
    }

    public void setDownFrom(int downFrom) {
        this.downFrom = downFrom;
    }

    /**
     * Plain concatenation: appsDir "/a/", package "com.x" and version 12 give "/a/com.x_12.apk",
     * so any separator must come from appsDir.
     */
    public String getFilePath() {
        return dir() + getPackageName() + "_" + getVersionCode() + EXT_SOFT;
    }
}
