package com.nd.android.update;

import android.content.Context;

/**
 * The file download of DownloadModule under the names the voice pack downloads use.
 */
public class ApkDownloader extends DownloadModule {

	private int iconResId;

	public ApkDownloader(Context context) {
		super(context);
	}

	public void setDownloadUrl(String url) {
		setUrl(url);
	}

	/** Folder under the storage root that receives the file. */
	public void setSubDirectory(String dirName) {
		setDirName(dirName);
	}

	/** Icon of the download notification. */
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
