/*
 * Declares the view and presenter pair for the lucky-day page; the presenter adds nothing to
 * BasePresenter, and the view only receives the category list.
 */
package com.peltaren.calendar.UI.huangli;

import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class LuckyDayContract {
    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView<Presenter> {
        void showCategories(List<YijiCategoryItem> list);
    }
}
