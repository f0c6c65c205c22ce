/*
 * Holds one row of the food detail list: either a header carrying the whole detail result, or a
 * cell wrapping one info entry with a view type chosen by the caller.
 */
package com.dalneno.health.ui.entity;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;

public class FoodDetailCellEntity extends SectionMultiEntity<FoodDetailInfoResult.Response.Result.Infos> {

    public int itemType;
    public FoodDetailInfoResult.Response.Result headerData;

    public FoodDetailCellEntity(FoodDetailInfoResult.Response.Result data) {
        // The header text is empty because headerData carries the header content; itemType stays 0
        // for headers.
        super(true, "");
        headerData = data;
    }

    public FoodDetailCellEntity(FoodDetailInfoResult.Response.Result.Infos data, int type) {
        super(data);
        itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
