/*
 * Describes one download: source URL, resource id, name, file suffix, sizes, timestamps and
 * checksums, plus where its file lives on disk. The file path is dir() + key() + suffix. init()
 * probes that path for an already finished file or, failing that, reads a multi-thread download's
 * .md.cfg progress file to restore the bytes done. Equality and hashing use key(), so a subclass
 * that overrides key() changes identity, file names and probing together. Each instance owns one
 * CDNInfo for its measurements.
 */
package com.belnevio.mobomarket.download.bean;

import android.text.Html;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.engine.MultiThreadDownloadEngine;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {
	private static final long serialVersionUID = -1493290219846717377L;
	public static final int TASK_INFO_DEFAULT = 0;
	public static final int TASK_INFO_APP = TASK_INFO_DEFAULT+1;
	public static final int TASK_INFO_THEME = TASK_INFO_APP+1;
	public static final int TASK_INFO_PIC = TASK_INFO_THEME+1;
	public static final int TASK_INFO_RING = TASK_INFO_PIC+1;
	public static final int TASK_INFO_DATAPKG = TASK_INFO_RING+1;
	
	protected int resId = -1;
	protected String url;
	protected String downloadUrl;
	/**
	 * -1 until known; init() sets it to the length of a finished file.
	 */
	protected long size = -1;
	protected long currSize = 0;

	protected String name = "";
	protected String suffix = "";
	protected ArrayList<String> suffixArray = new ArrayList<String>();

	protected File fileName;
	protected File tempFile;

	private CDNInfo cdnInfo = new CDNInfo();
	/**
	 * Same value as TaskState.STATE_DONE; done() compares downState with it.
	 */
	public static final int DOWN_STATE_DONE = 15;
	public static final long INVALD_TIME = -1;
	public static final int DOWN_STATE_INVAID = 10;
	private int downType = TaskInfo.DOWN_TYPE_MULTI_THREAD;
	public static final int DOWN_TYPE_DEFAULT = 1;
	public static final int DOWN_TYPE_XUNLEI = 2;
	public static final int DOWN_TYPE_MULTI_THREAD = 3;
	public static final int INVAID_TASK_ID = -100;
	private int taskId = INVAID_TASK_ID;
	private int downState = DOWN_STATE_INVAID;
	public long createTime = INVALD_TIME;
	public long finishTime = INVALD_TIME;
	public int errorCount = 0;
	private String mApkMd5;
	private String mXdtMd5;

	public String getUrl() {
		return url;
	}

	/**
	 * Empty or null input is ignored, keeping the previous url.
	 */
	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			this.url = url;
		}
	}


	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	/**
	 * name is stored raw and may hold HTML entities. key() uses the raw form, so "A&amp;B" gives
	 * key "A&amp;B_…" while getName returns "A&B".
	 */
	public String getName() {
		return Html.fromHtml(name).toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}


	public ArrayList<String> getSuffixArray() {
		return suffixArray;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		if (!TextUtils.isEmpty(suffix) && !suffix.equals(this.suffix)) {
			this.suffix = suffix;
		}
	}

	public long getCurrSize() {
		// currSize starts at 0, so the file-length fallback runs only after a negative value was
		// set; a missing file then gives 0.
		if (currSize >= 0) {
			return currSize;
		} else if (FileUtils.fileExists(fileName)) {
			return fileName.length();
		}

		return 0;
	}

	public void setCurrSize(long currSize) {
		this.currSize = currSize;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}


	public String key() {
		return name + "_" + resId;
	}

	public File getFileName() {
		// Cached once built; while suffix is empty this returns null until init() or setFileName()
		// supplies a file.
		if (this.fileName != null) {
			return fileName;
		}
		else {
			if (!TextUtils.isEmpty(suffix)) {
				fileName = new File(dir(), key() + suffix);
			}
			return fileName;
		}
	}

	public void setFileName(File fileName) {
		this.fileName = fileName;
	}

	public boolean done() {
		return downState == DOWN_STATE_DONE;
	}

	private boolean inited = false;

	public boolean existDoneFile() {
		// init() runs at most once through here; inited is set even when no file is found.
		if (!inited) {
			init();
		}
		return FileUtils.fileExists(this.getFileName());
	}


	public void init() {
		boolean done = false;
		File outFile = null;

		// With no suffix, each registered suffix is tried in order and the first existing file
		// fixes both fileName and suffix; with suffixes [".npk", ".apk"] and key "Foo_7",
		// Foo_7.npk is checked before Foo_7.apk.
		if (TextUtils.isEmpty(suffix)) {
			for (String suffix : suffixArray) {
				outFile = new File(dir(), key() + suffix);
				if (outFile.exists()) {
					setFileName(outFile);
					this.suffix = suffix;
					done = true;
					break;
				}
			}
		} else {
			outFile = new File(dir(), key() + suffix);
			if (outFile.exists()) {
				setFileName(outFile);
				done = true;
			}
		}
		inited = true;
		if (done) {
			// A found file counts as complete, so current and total size both take its length.
			this.setCurrSize(outFile.length());
			this.setSize(outFile.length());
		} else {
			// Reads the downType field. The progress file is key + suffix + ".md.cfg", e.g.
			// Foo_7.apk.md.cfg; its haveDoneSize becomes currSize while size is left as it was.
			if (downType == DOWN_TYPE_MULTI_THREAD) {
				File cfg = new File(dir(), key() + suffix + ".md.cfg");

				if (cfg.exists()) {
					MultiThreadDownloadEngine.MultiTaskInfo info = MultiThreadDownloadEngine
							.readTaskInfo(cfg);
					if (info != null) {
						this.setCurrSize(info.taskInfo.haveDoneSize);
					}
				}
			}
		}
	}

	/**
	 * Identity is key() alone, the same value hashCode() uses, so tasks with equal keys are
	 * interchangeable in sets and maps.
	 */
	@Override
	public boolean equals(Object o) {

		if (o == null) {
			return false;
		}

		TaskInfo taskInfo = (TaskInfo) o;

		return this.key().equals(taskInfo.key());
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}


	/**
	 * checkstr must be non-null; it is lowercased before lookup, so ".APK" matches a registered
	 * ".apk". The base class registers no suffixes.
	 */
	public boolean checkSuffix(String checkstr){
		if(suffixArray.contains(checkstr.toLowerCase())){
			return true;
		}
		return false;
	}

	public int validation() {
		if (TextUtils.isEmpty(url) || getResId() < 0) {
			return -10;
		}

		return 0;
	}

	/**
	 * Creates Enviroment.rootPath if it is missing, then returns it; a subclass that overrides
	 * dir() skips this step.
	 */
	public String dir() {
        File f = new File(Enviroment.rootPath);
        if(!f.exists()){
            f.mkdirs();
        }
		return Enviroment.rootPath;
	}
	
	public int getTaskInfoType(){
		return TASK_INFO_DEFAULT;
	}
	
	public boolean getCDNTrust() {
		return true;
	}

	public CDNInfo getCdnInfo() {
		return cdnInfo;
	}

	public int getDownType() {
		return DOWN_TYPE_MULTI_THREAD;
	}

	public void setDownType(int downType) {
		this.downType = downType;
	}


	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public long getFinishTime() {
		return finishTime;
	}
	
	public void setCreateTime(long time) {
		this.createTime = time;
	}
	
	public void setFinishTime(long time) {
		this.finishTime = time;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setApkMd5(String md5){
		this.mApkMd5 = md5;
	}

	public String getApkMd5(){
		return mApkMd5;
	}

	public void setXdtMd5(String md5){mXdtMd5 =md5;}

	public String getXdtMd5(){
		return mXdtMd5;
	}

}
