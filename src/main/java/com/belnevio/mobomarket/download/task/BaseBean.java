/*
 * Holds the listing fields for one app and fills them from a JSON object or from URL parameters.
 * It also works out from those fields whether the app is free and its size in bytes.
 */
package com.belnevio.mobomarket.download.task;

import android.text.TextUtils;

import com.belnevio.mobomarket.download.helper.UrlParse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean implements Serializable {
	public static final int ACTION_PAYED = 601; // 收费应用
	private static final long serialVersionUID = -4452378966378102363L;
	public int act;
	public String cateName;
	public String downloadUrl;
	public String identifier; // 应用唯一标识
	public String name;
	public String price;
	public int resId;
	public int score;
	public String size;
	public String updateTime;
	public int versionCode;
	public String versionName;

	public BaseBean() {
	}

	public BaseBean(UrlParse parse) {
		initDataFromUrl(parse);
	}

	/**
	 * 判断是否是免费应用
	 * 
	 * @return true：免费　false：收费
	 */
	public boolean isFree() {
		// A downloadUrl containing act=601 marks a paid app; a null or empty URL counts as free.
		if (!TextUtils.isEmpty(downloadUrl)) {
			StringBuffer sb = new StringBuffer().append("act=").append(BaseBean.ACTION_PAYED);
			if (downloadUrl.contains(sb)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得应用文件大小的值
	 */
	public long getSizeValue() {
		// Splits size into digits and dots versus other characters: "1.5MB" gives 1.5 and "MB", so
		// 1.5×1024×1024 = 1572864. KB multiplies by 1024; any other unit text, spaces included,
		// keeps the bare number. A null size gives 0.
		long value = 0;
		if (size != null) {
			String numStr = "";
			String unitStr = "";
			for (int i = 0, len = size.length(); i < len; i++) {
				char c = size.charAt(i);
				if (Character.isDigit(c) || c == '.') {
					numStr += c;
				} else {
					unitStr += c;
				}
			}

			float numValue = Float.parseFloat("".equals(numStr) ? "0" : numStr);
			String valueStr = String.valueOf(unitStr.equalsIgnoreCase("KB") ? (long) (1024 * numValue) : unitStr
					.equalsIgnoreCase("MB") ? (long) (1024 * 1024 * numValue) : (long) numValue);
			try {
				value = Long.valueOf(valueStr);

			} catch (NumberFormatException e) {
				// 解析失败时返回0
			}

		}

		return value;
	}

	public void initDataFromJson(JSONObject jso) throws JSONException {
		resId = jso.optInt("resId");
		name = jso.optString("name");
		size = jso.optString("size");
		identifier = jso.optString("identifier");
		// optString returns an empty string for a missing key, so the alternate key identifer is
		// read only when identifier is absent or empty.
		if (identifier == null || identifier.length() == 0)
			identifier = jso.optString("identifer");
		versionCode = jso.optInt("versionCode");
		versionName = jso.optString("versionName");
		updateTime = jso.optString("updateTime");
	}

	public void initDataFromUrl(UrlParse url) {
		resId = url.getIntParam("resId", 0);
		name = url.getDecodedParam("resName");
		size = url.getParam("size");
		identifier = url.getParam("identifier");
		if (identifier == null || identifier.length() == 0)
			identifier = url.getParam("identifer");
		// A missing or non-numeric act is printed and leaves act unchanged.
		try {
			act = Integer.parseInt(url.getParam("act"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		cateName = url.getDecodedParam("cateName");
		versionCode = url.getIntParam("versionCode", 0);
		versionName = url.getParam("versionName");
		String scoreStr = url.getParam("score");
		// Score is parsed only when present; a non-numeric value throws out of this method.
		if (scoreStr != null)
			score = Integer.parseInt(scoreStr);
	}
}
