/*
 * Holds the eight almanac strings shown by GeneralAlmanacInfoCard, filled from a YjcInfo together
 * with the date.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class GeneralAlmanacInfoData extends BaseCalendarCardData {
    public String baziInfo;

    public String taiShengInfo;

    public String penZuInfo;

    public String jiShengInfo;

    public String xiongShengInfo;

    public String star28Info;

    public String jianChuInfo;

    public String wuXingInfo;

    public GeneralAlmanacInfoData() {
        // Every instance carries type 120 in the inherited type field.
        type = 120;
    }

    @Override
    public void updateData(DateInfo dateInfo, YjcInfo yjcInfo) {
        star28Info = yjcInfo.getStr28Star();
        baziInfo = yjcInfo.getStrBaZi();
        jianChuInfo = yjcInfo.getStrJianChu();
        jiShengInfo = yjcInfo.getStrJiSheng();
        penZuInfo = yjcInfo.getStrPenZu();
        taiShengInfo = yjcInfo.getStrTaiSheng();
        xiongShengInfo = yjcInfo.getStrXiongSheng();
        wuXingInfo = yjcInfo.getStrWuXing();
        setDateInfo(dateInfo);
    }
}
