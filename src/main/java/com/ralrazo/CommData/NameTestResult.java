package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * Result of the name test (姓名测试) with the input it was computed from; stored serialized as the
 * last result.
 */
public class NameTestResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public DateInfo birth;
	public boolean lunar;
	public String birthLabel;
	public String subtitle;
	public String cardSubtitle;
	public int nameScore;
	public float score;
	public float rating;
	public int totalScore;
	public float marriageScore;
	public float careerScore;
	public float wealthScore;
	public NameBlockSet blockSet;

	/** Empty result with no input: blank texts, zero scores, no birth and no blocks. */
	public void init() {
		name = "";
		birth = null;
		lunar = false;
		birthLabel = "";
		subtitle = "";
		cardSubtitle = "";
		nameScore = 0;
		score = 0;
		rating = 0;
		totalScore = 0;
		marriageScore = 0;
		careerScore = 0;
		wealthScore = 0;
		blockSet = null;
	}
}
