/*
 * Callback that a dialog uses to report the city the user picked.
 */
package com.ralrazo.Control;

import com.ralrazo.CommData.CityStruct;

public interface OnMyDialogClickListener
{
    void onCitySelected(CityStruct city);
}
