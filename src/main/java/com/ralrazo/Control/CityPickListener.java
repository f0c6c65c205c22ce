/*
 * Single-method callback through which a chosen CityStruct is passed on.
 */
package com.ralrazo.Control;

import com.ralrazo.CommData.CityStruct;

public interface CityPickListener {
	void onCitySelected(CityStruct city); 
}
