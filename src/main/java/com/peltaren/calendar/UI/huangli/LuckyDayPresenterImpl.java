/*
 * Loads the yi-ji categories for the lucky-day view: loadData hands model.getCategories to the
 * deferred manager and, once that promise is done, passes the resulting list to the view's
 * showCategories.
 */
package com.peltaren.calendar.UI.huangli;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.module.YijiCategoryModel;

import java.util.List;

import org.jdeferred.DoneCallback;

class LuckyDayPresenterImpl extends AbstractPresenter<LuckyDayContract.View> implements LuckyDayContract.Presenter {

    private DateInfo date;
    private YijiCategoryModel model; //分类数据

    LuckyDayPresenterImpl(LuckyDayContract.View view, DateInfo date) {
        super(view);
        this.date = date;
        model = new YijiCategoryModel();
    }

    public void loadData() {
        UiKit.getDeferredManager().when(()->{
                return model.getCategories();
        })
       .done((DoneCallback<List>) list -> getView().showCategories(list));
    }
}
