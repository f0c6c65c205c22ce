/*
 * Holds one skin's data: parseJson fills the fields the server's list sends, and the setters fill
 * the local ones (folder, directory, preview file, installed, update flags). getVersionInfo turns
 * id and version into the JSON the server is told of a local skin. The local, remote, installed
 * and hasUpdate flags are set only through setters, never by parseJson.
 */
package com.ralrazo.Widget.skin;

import org.json.JSONObject;

import java.util.Date;

/**
 * One widget skin: read from a skin folder's skin.xml (WidgetSkinManager.readSkinInfo) or from an
 * entry of the server's skin list (WidgetSkinList.SetJsonString, parseJson).
 */
public class WidgetSkinInfo {
	/**
	 * -1 means no id; parseJson also falls back to -1 when "nSkinId" is absent.
	 */
	private int skinId = -1;
	private String name;
	private String author;
	private String description;
	private String version;
	private String latestVersion;
	private String folderName;
	private String skinDir;
	private String previewName;
	private String previewPath;
	private String downloadPath;
	private String previewUrl;
	private String downloadUrl;
	/**
	 * Milliseconds since the epoch, as getUpdateDate passes it to new Date(long).
	 */
	private long updateTime;
	private int status;
	private String activityDesc;
	private float rating;
	private int downloadCount;
	private boolean local;
	private boolean remote;
	private boolean installed;
	private boolean hasUpdate;

	/**
	 * Reads one entry of the server's "arrSkinList".
	 */
	public void parseJson(JSONObject json) {
		skinId = json.optInt("nSkinId", -1);
		// The string keys fall back to null when absent, so these fields can be null after
		// parsing.
		name = json.optString("sName", null);
		author = json.optString("sAuthor", null);
		description = json.optString("sDescription", null);
		version = json.optString("sVersion", null);
		previewPath = json.optString("sPreviewPath", null);
		downloadPath = json.optString("sDownloadPath", null);
		// An absent "nUpdateTime" leaves 0, which getUpdateDate shows as the epoch.
		updateTime = json.optLong("nUpdateTime", 0);
		status = json.optInt("nStatus", 0);
		activityDesc = json.optString("sActivityDesc", null);
		// Read as a double and narrowed to float; absent gives 0.
		rating = (float) json.optDouble("fRating", 0);
		downloadCount = json.optInt("nDownloadCount", 0);
	}

	/**
	 * What the server is told of a local skin: its id and version.
	 */
	public JSONObject getVersionInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("nSkinId", skinId);
			// A null version is sent as "" so the "sVersion" key is always present.
			json.put("sVersion", version == null ? "" : version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The version compared between the local skin and the server's entry.
	 */
	public String getVersionCode() {
		// Returns the same field as getVersion.
		return version;
	}

	public Date getUpdateDate() {
		// A new Date is built on each call from updateTime.
		return new Date(updateTime);
	}

	public int getSkinId() {
		return skinId;
	}

	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setSkinDir(String skinDir) {
		this.skinDir = skinDir;
	}

	public void setPreviewName(String previewName) {
		this.previewName = previewName;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public boolean hasUpdate() {
		return hasUpdate;
	}

	/**
	 * The skin's files are on the device (installed into its folder).
	 */
	public boolean isDownloaded() {
		// Reads the same flag as isInstalled, set only through setInstalled.
		return installed;
	}

	/**
	 * The entry came from the server's list.
	 */
	public boolean isOnline() {
		// True only when setRemote(true) was called; parseJson does not set it.
		return remote;
	}

	public String getLocalDir() {
		// Returns the directory given to setSkinDir, null until then.
		return skinDir;
	}

	public String getPreviewFileName() {
		return previewName;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public float getRating() {
		return rating;
	}

	public int getDownloadCount() {
		return downloadCount;
	}
}
