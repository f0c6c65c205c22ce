/*
 * Pairs the explanation screen with its presenter. Each list item holds a (title, description)
 * pair and a payload object.
 */
package com.peltaren.calendar.UI.huangli;

import android.util.Pair;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class SingleExplainContract {
    public interface View extends BaseView<Presenter> {
        void showExplains(List<Pair<Pair<String,String>,Object>> explains);
    }

    public interface Presenter extends BasePresenter {
    }
}
