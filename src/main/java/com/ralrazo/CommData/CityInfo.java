package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A weather city with its stored weather texts and its province.
 */
public class CityInfo extends CityWeatherJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String provName;

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getCityCode() {
		return getCode();
	}

	public String getCityName() {
		return getName();
	}

	public int getCityId() {
		return getId();
	}

}
