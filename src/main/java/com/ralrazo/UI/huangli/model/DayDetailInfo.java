/*
 * A DateInfo that also carries a label string and an integer code.
 */
package com.ralrazo.UI.huangli.model;

import com.ralrazo.CommData.DateInfo;

public class DayDetailInfo extends DateInfo {
    public String label;
    public int code;
    public DayDetailInfo() {
    }
}
