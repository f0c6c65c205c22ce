/*
 * Holds one FAMILY_CITY row (id, family and city), as built by FamilyCityDao; only city can be
 * changed after construction.
 */
package com.nd.calendar.model;

/**
 * 实体类，对应数据库中的表 FAMILY_CITY
 * */
public class FamilyCity {
	/** 对应表中的列  _id*/
	private Long id;
	/** 对应表中的列  FAMILY*/
	private String family;
	/** 对应表中的列  CITY*/
	private String city;
	
	public FamilyCity() {
		 
	}
	
	public FamilyCity(Long id, String family, String city) {
		this.id = id;
		this.family = family;
		this.city = city;
	}
	
	public String getFamily() {
		return family;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
}
