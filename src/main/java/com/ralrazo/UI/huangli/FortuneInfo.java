/*
 * Plain data holder for a fortune entry; type starts at 1 and level at 0.
 */
package com.ralrazo.UI.huangli;

import com.ralrazo.CommData.DateInfo;

public class FortuneInfo {

	public String text;
	
	public float score;
	
	public String description;
	
	public DateInfo date;
	
	public int type = 1;
	
	public int level = 0;
}
