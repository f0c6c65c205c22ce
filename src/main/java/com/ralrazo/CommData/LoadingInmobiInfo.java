package com.ralrazo.CommData;

import java.util.ArrayList;

/**
 * The splash screen's own image ads, as the ad server lists them.
 */
public class LoadingInmobiInfo {

	public ArrayList<InmobiItem> items = new ArrayList<InmobiItem>();

	/** One splash ad: its router act, seconds shown, source label, skip button and download page. */
	public static class InmobiItem {
		public String act;
		public int countdown;
		public String source;
		public boolean skip;
		public WebView webView;
		/** Addresses told when the advertised app has downloaded / installed. */
		public String onDownloaded;
		public String onInstalled;
	}

	/** The page of a download ad. */
	public static class WebView {
		public String html;
	}
}
