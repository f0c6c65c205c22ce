/*
 * Declares the view and presenter pair for the food detail screen: the presenter loads one food by
 * id and opens its nutrition or pairing pages, while the view shows loading, errors and the built
 * rows.
 */
package com.dalneno.health.ui.mvp;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;

import java.util.List;

public class FoodDetailContract {
    public interface View extends BaseView<Presenter> {
        void showError(String message);
        void showItems(List<FoodDetailCellEntity> items);
        void showLoading();
        void hideLoading();
    }

    public interface Presenter extends BasePresenter {
        void load();
        void openNutritionPage();
        void openRelationshipPage();
        void setFoodInfo(long foodId, String foodName);
    }
}
