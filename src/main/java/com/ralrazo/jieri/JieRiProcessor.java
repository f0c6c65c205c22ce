/*
 * Contract that each festival source implements: a single-name lookup, a type code, and appending
 * names to a builder.
 */
package com.ralrazo.jieri;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;

public interface JieRiProcessor {
	String getFestival(DateInfo dateInfo,FestivalInfo festivalInfo);
	int getType();
	boolean appendFestival(DateInfo dateInfo,StringBuilder sb);
	
}
