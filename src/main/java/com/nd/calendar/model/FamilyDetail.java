/*
 * Holds one record of id, name, tel, label, qq, city and sex. Every field except id can be read
 * and replaced.
 */
package com.nd.calendar.model;

public class FamilyDetail {

	private Long id;
	private String name;
	private String tel;
	private String label;
	private String qq;
	private String city;
	private String sex;
	
	public FamilyDetail() {

	}

	/**
	 * Arguments follow the field order; the no-argument constructor leaves every field null.
	 */
	public FamilyDetail(Long id, String name, String tel, String label, String qq, String city, String sex) {
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.label = label;
		this.qq = qq;
		this.city = city;
		this.sex = sex;
	}

	/**
	 * id has no setter, so it is set only through the seven-argument constructor.
	 */
	public Long getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq() {
		return qq;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}
}
