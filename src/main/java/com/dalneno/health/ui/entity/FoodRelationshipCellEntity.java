/*
 * Holds one row of the food pairing list: a section header with a title and an isAvoid flag, or a
 * cell wrapping one match item.
 */
package com.dalneno.health.ui.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoResult;

public class FoodRelationshipCellEntity extends SectionEntity<FoodMatchInfoResult.Response.Result.Items> {

    public boolean isAvoid;

    public FoodRelationshipCellEntity(String headerText, boolean isAvoid) {
        super(true, headerText);
        this.isAvoid = isAvoid;
    }

    public FoodRelationshipCellEntity(FoodMatchInfoResult.Response.Result.Items items) {
        // Cells leave isAvoid false; only headers use it.
        super(items);
    }

}
