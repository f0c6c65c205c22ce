package com.ralrazo.CommData;

/**
 * A downloaded app's page as SubmitViewShowTool saves it next to the download (JSON with the
 * fields below, each Base64): the page itself and the scripts to run once downloaded or installed.
 */
public class AppDownloadInfo {
    public String html;
    public String onDownloaded;
    public String onInstalled;
}
