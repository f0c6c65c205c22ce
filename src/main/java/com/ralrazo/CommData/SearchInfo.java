package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A line of a search result list: its text, a note, the item it stands for and whether it was a recent choice.
 */
public class SearchInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String note;
	private Object tag;
	private boolean recent;

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isRecent() {
		return recent;
	}

}
