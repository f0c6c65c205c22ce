/*
 * Holds one city entry, which CityManager stores as JSON and orders by its sort field. The located
 * flag makes the entry answer to the placeholder code in matchesCode and getEffectiveCityCode.
 * compareTo orders entries by ascending sort for Collections.sort.
 */
package com.ralrazo.weather;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NewCityInfo implements Comparable {
	/**
	 * The JSON keys are single letters; renaming one stops existing stored lists from filling that
	 * field.
	 */
	@SerializedName("a")
	private String cityCode;
	@SerializedName("b")
	private String cityName;
	@SerializedName("c")
	private boolean isLocated = false;
	@SerializedName("d")
	private int sort;
	@SerializedName("f")
	private String districtName;
	@SerializedName("e")
	private String provinceName;
	/**
	 * New entries default to type 1, while isFromGps tests for 2 and CityManager's helpers test
	 * for 5.
	 */
	@SerializedName("g")
	private int type = 1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFromGps() {
		return type == 2;
	}

	public String getEffectiveCityCode() {
		return isLocated() ? "000000000" : cityCode;
	}

	public boolean matchesCode(String code) {
		if (isLocated() && code.equals("000000000"))
			return true;

		return code.equals(cityCode);
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public boolean isLocated() {
		return isLocated;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setLocated(boolean isLocated) {
		this.isLocated = isLocated;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int compareTo(@NonNull Object another) {
		return compareSort((NewCityInfo) another);
	}

	public int compareSort(@NonNull NewCityInfo another) {
		// Sorts ascending: sort 3 against sort 1 gives 2, so the entry with sort 1 comes first.
		return this.sort - another.sort;
	}
}
