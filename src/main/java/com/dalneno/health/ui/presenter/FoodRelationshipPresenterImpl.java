/*
 * Loads the foods that pair well or badly with one food and groups them into sections. Items of
 * type 0 go under a "相宜" header, and every other type goes under a "相克" header; a section is added
 * only when it has items. A missing or empty list makes the view show its empty state. The
 * constructor registers the presenter with the view, and load checks the network before sending
 * the request.
 */
package com.dalneno.health.ui.presenter;

import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoRequest;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoRequestParams;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoResult;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;
import com.dalneno.health.ui.mvp.FoodRelationshipContract;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;
import java.util.List;

public class FoodRelationshipPresenterImpl implements FoodRelationshipContract.Presenter {

    private FoodRelationshipContract.View view;
    private long foodId;
    private String foodName;
    private FoodMatchInfoResult.Response.Result result;

    public FoodRelationshipPresenterImpl(FoodRelationshipContract.View view, long foodId, String foodName) {
        this.view = view;
        this.foodId = foodId;
        this.foodName = foodName;
        this.view.setPresenter(this);
    }

    public void reload() {
        load();
    }

    @Override
    public void load() {
        // When offline, no request is sent and only the error message is shown.
        if (!HttpToolKit.isNetworkAvailable(view.getActivity())) {
            view.showError("当前网络不可用");
            return;
        }
        view.hideLoading();
        FoodMatchInfoRequest request = new FoodMatchInfoRequest();
        FoodMatchInfoRequestParams param = new FoodMatchInfoRequestParams();
        param.setId(foodId);
        request.requestBackground(param, new FoodMatchInfoRequest.FoodMatchInfoOnResponseListener() {

            @Override
            public void onRequestSuccess(FoodMatchInfoResult event) {
                // The result is kept on the presenter so that buildSections can read it.
                FoodRelationshipPresenterImpl.this.result = event.response.result;
                buildSections();
            }

            @Override
            public void onRequestFail(FoodMatchInfoResult event) {
                view.showError("网络异常");
            }
        });
    }

    private void buildSections() {
        // A null or empty list skips building sections and shows the empty state.
        if (result.items == null || result.items.isEmpty()) {
            view.showEmpty();
            return;
        }
        List<FoodRelationshipCellEntity> maches = new ArrayList<>();
        List<FoodRelationshipCellEntity> contraindications = new ArrayList<>();
        for (FoodMatchInfoResult.Response.Result.Items item : result.items) {
            // Only type 0 counts as a match; any other value, e.g. 1 or 2, is treated as a
            // conflict.
            if (item.type == 0) {
                maches.add(new FoodRelationshipCellEntity(item));
            } else {
                contraindications.add(new FoodRelationshipCellEntity(item));
            }
        }
        List<FoodRelationshipCellEntity> items = new ArrayList<>();
        if (!maches.isEmpty()) {
            // The isAvoid flag marks the conflicting section's header (true) apart from the
            // matching one (false), so the two can be told apart.
            items.add(new FoodRelationshipCellEntity("相宜", false));
            items.addAll(maches);
        }
        if (!contraindications.isEmpty()) {
            // The conflicting section always follows the matching one, so a list with both types
            // reads: header, matches, header, conflicts.
            items.add(new FoodRelationshipCellEntity("相克", true));
            items.addAll(contraindications);
        }
        if (!items.isEmpty()) {
            view.showItems(items);
            view.showLoading();
        } else  {
            view.showEmpty();
        }
    }

}
