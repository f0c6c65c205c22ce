/*
 * Declares the lunar-hour page's contract: the view shows loading, hint or data states, and the
 * presenter also offers sharing of a given layout.
 */
package com.peltaren.calendar.UI.huangli;

import android.view.ViewGroup;

import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class LunarHourDetailContract {

    public interface View extends BaseView<Presenter> {
        void showLoading(String message);

        void showHint(String message);

        void hideLoading();

        void showData(List<LunarHourDetailItemEntity> list);
    }


    public interface Presenter extends BasePresenter {
        void share(ViewGroup layout);
    }
}
