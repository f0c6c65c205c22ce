/*
 * Plain holder for label, detail, step, offset, scale and date, with step defaulting to 1 and
 * offset to 0.
 */
package com.ralrazo.UI.huangli;

import com.ralrazo.CommData.DateInfo;

public class HuangLiPageParams {
    public String label;
    public String detail;
    public int step = 1;
    public int offset = 0;
    public float scale;
    public DateInfo date;
}
