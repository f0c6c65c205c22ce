/*
 * Declares the view and presenter pair for the explanation screen. The view receives a list of
 * entries, each made of a title-and-description pair plus a payload.
 */
package com.peltaren.calendar.UI.huangli;

import android.util.Pair;

import com.peltaren.calendar.base.BasePresenter;
import com.peltaren.calendar.base.BaseView;

import java.util.List;

public class ExplainContract {
    public interface View extends BaseView<Presenter> {
        void showExplanations(List<Pair<Pair<String, String>, Object>> explanations);
    }

    public interface Presenter extends BasePresenter {
    }
}
