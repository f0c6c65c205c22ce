/*
 * Carries a city's name, code and province as plain fields, plus a selected flag that starts false
 * and is only changed through setSelected.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A city of the city lists: name, weather code and province.
 */
public class CityStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String provName;
	private boolean selected;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	/**
	 * Every field starts null or false.
	 */
	public CityStruct() {
	}

	/**
	 * Leaves provName null and selected false; set them afterwards if needed.
	 */
	public CityStruct(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public boolean isSelected() {
		return selected;
	}

}
