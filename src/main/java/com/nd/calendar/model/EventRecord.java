package com.nd.calendar.model;

/**
 * A row of the FAMILY table: the contact of FamilyDetail plus its age, share mode and whether it
 * was added by the user.
 */
public class EventRecord extends FamilyDetail {

	private String age;
	private String shareMode;
	private String isAdd;

	public EventRecord(Long id, String name, String tel, String label, String qq, String city, String sex,
			String age, String shareMode, String isAdd) {
		super(id, name, tel, label, qq, city, sex);
		this.age = age;
		this.shareMode = shareMode;
		this.isAdd = isAdd;
	}
}
