package com.ralrazo.CommData;

/** A group of tips (a row of the TipsGroup table): id (clsid), name and whether its tips are shown. */
public class TipsGroup {
	public int id;
	public String name;
	public boolean show = true;
}
