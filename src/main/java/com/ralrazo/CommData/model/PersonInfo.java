package com.ralrazo.CommData.model;

import java.io.Serializable;

/** The person whose life fortune is set: name, sex, birth and where it is kept. */
public class PersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id = -1;
	public String guid = "";
	public String name = "";
	public int sex;
	public boolean isLunar;
	public int year;
	public int month;
	public int day;
	/** Birth hour, -1 when unknown. */
	public int hour = -1;
	public String birthPlace = "";
	public String remark = "";
	/** Path of the person's photo, null when none. */
	public String photo;
}
