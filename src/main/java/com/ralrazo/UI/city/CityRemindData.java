package com.ralrazo.UI.city;

import android.text.TextUtils;

public class CityRemindData {

	private String city;
	private boolean remind;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean getRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if(obj == this) {
			return true;
		}

		if (obj instanceof CityRemindData) {
			// Two instances are equal when their remind flags match and their cities match
			// (two nulls match).
			return ((CityRemindData)obj).remind == remind && TextUtils.equals(city, ((CityRemindData) obj).city);
		} else {
			return false;
		}
	}
}
