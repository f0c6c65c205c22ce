/*
 * Holds the five direction texts and their direction indexes, which GodDirectCard shows and turns
 * into icon angles at 45 degrees per index.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class GodDirectData extends BaseCalendarCardData {

    public String xiShen;

    public int xiDirection;

    public String fuShen;

    public int fuDirection;

    public String caiShen;

    public int caiDirection;

    public String menVip;

    public int menDirection;

    public String womenVip;

    public int womenDirection;

    public GodDirectData() {
        // Every instance carries type 130 in the inherited type field.
        type = 130;
    }

    @Override
    public void updateData(DateInfo dateInfo, YjcInfo yjcInfo) {
        caiDirection = yjcInfo.GetCaiShenDirection();
        fuDirection = yjcInfo.GetFuShenDirection();
        menDirection = yjcInfo.GetMenShenDirection();
        womenDirection = yjcInfo.GetWomenShenDirection();
        xiDirection = yjcInfo.GetXiShenDirection();
        caiShen = yjcInfo.getStrCaiShen();
        fuShen = yjcInfo.getStrFuShen();
        menVip = yjcInfo.getStrMenVIP();
        womenVip = yjcInfo.getStrWomenVIP();
        xiShen = yjcInfo.getStrXiShen();
    }
}
