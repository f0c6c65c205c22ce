/*
 * Declares the view and presenter pair for the food pairing screen: the presenter loads the data,
 * and the view shows loading, errors, sectioned rows or an empty state.
 */
package com.dalneno.health.ui.mvp;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;

import java.util.List;

public class FoodRelationshipContract {
    public interface View extends BaseView<Presenter> {
        void showError(String message);
        void showItems(List<FoodRelationshipCellEntity> items);
        void showLoading();
        void hideLoading();
        /**
         * Used when the server returns no pairing items.
         */
        void showEmpty();
    }

    public interface Presenter extends BasePresenter {
        void load();
    }
}
