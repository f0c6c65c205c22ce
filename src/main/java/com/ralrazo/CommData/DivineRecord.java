package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * One person entered in the divination and name tools (name, birth, calendar and sex), kept in
 * the input history and as the last input.
 */
public class DivineRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	/** Birth date and hour; null when unknown. */
	public DateInfo birthDate;
	/** The birth is given in the lunar calendar. */
	public boolean useLunar;
	public boolean male;
	/** The birth hour is not known. */
	public boolean unknownTime;

	public DivineRecord(String name, boolean useLunar, DateInfo birthDate) {
		this.name = name;
		this.useLunar = useLunar;
		this.birthDate = birthDate;
		this.unknownTime = birthDate == null;
	}
}
