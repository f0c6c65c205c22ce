package com.ralrazo.CommData.model;

import java.io.Serializable;

/**
 * The life-fortune settings of one account: the person and the attended fortunes (love, work,
 * family, social) with the status and grade chosen for each.
 */
public class FortuneInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public long userId;
	public PersonInfo person;
	public int loveFlag;
	public int loveStatus;
	public int loveGrade;
	public int workFlag;
	public int workStatus;
	public int workGrade;
	public int familyStatus;
	public int familyGrade;
	public int socialStatus;
	public int socialGrade;
}
