package com.ralrazo.CommData;

import java.io.Serializable;

/** One column of the name test result: a character or grid with its score and detail ('|' breaks lines). */
public class NameBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String subtitle;
	public int score;
	public String detail;
}
