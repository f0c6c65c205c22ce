package com.jalveDex.ui.favorite;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;
import com.jalveDex.bean.FavoriteBean;

import java.util.List;

/**
 * Pairs the favorites view and presenter. showEditMode switches edit mode on and hideEditMode
 * switches it off; refreshItem redraws one row.
 */
public class FavoriteContract
{
    public interface View extends BaseView<Presenter>
    {
        void showFavorites(List<FavoriteBean> favoriteList);

        void showEditMode();

        void hideEditMode();

        void refreshList();

        void refreshItem(FavoriteBean item);
    }

    public interface Presenter extends BasePresenter
    {
        void enterEditMode();

        void exitEditMode();

        void onFavoriteClicked(FavoriteBean item);

        void deleteSelected();

        boolean isSelected(FavoriteBean item);

        void selectAll(List<FavoriteBean> favoriteList);
    }
}
