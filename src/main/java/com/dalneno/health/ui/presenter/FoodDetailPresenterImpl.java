/*
 * Loads one food's detail record by id and turns it into a header row followed by one row per info
 * entry for the view. The constructor registers the presenter with the view. load checks the
 * network, shows loading, and on success caches the result. The cached result later supplies the
 * name passed to the nutrition and pairing pages. setFoodInfo clears that cache, so the given name
 * is used until the next successful load.
 */
package com.dalneno.health.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoRequest;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoRequestParams;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.dalneno.health.ui.FoodNutritionActivity;
import com.dalneno.health.ui.FoodRelationshipActivity;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;
import com.dalneno.health.ui.mvp.FoodDetailContract;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailPresenterImpl implements FoodDetailContract.Presenter {

    private FoodDetailContract.View view;
    private long foodId;
    private String foodName;
    private FoodDetailInfoResult.Response.Result result;

    public FoodDetailPresenterImpl(FoodDetailContract.View view, long foodId, String foodName) {
        this.view = view;
        // The food info is stored before the presenter is handed to the view, so the view never
        // sees a presenter without a food.
        setFoodInfo(foodId,foodName);
        this.view.setPresenter(this);
    }

    @Override
    public void setFoodInfo(long foodId, String foodName) {
        // Stores the values and drops the previous result; call load() to fetch the new food.
        this.foodId = foodId;
        this.foodName = foodName;
        this.result = null;
    }

    public void reload() {
        load();
    }

    @Override
    public void load() {
        // When offline, no request is sent and loading is not shown; only the error message
        // appears.
        if (!HttpToolKit.isNetworkAvailable(view.getActivity())) {
            view.showError("当前网络不可用");
            return;
        }
        view.showLoading();
        FoodDetailInfoRequestParams requestParams = new FoodDetailInfoRequestParams();
        requestParams.setId(foodId);
        FoodDetailInfoRequest request = new FoodDetailInfoRequest();
        request.requestBackground(requestParams, new FoodDetailInfoRequest.FoodDetailInfoOnResponseListener() {

            @Override
            public void onRequestSuccess(FoodDetailInfoResult event) {
                view.hideLoading();
                // The result is cached so getFoodName can return the server's name instead of the
                // one passed in.
                FoodDetailPresenterImpl.this.result = event.response.result;
                buildCellEntities();
            }

            @Override
            public void onRequestFail(FoodDetailInfoResult event) {
                view.showError("网络异常");
            }
        });
    }

    private void buildCellEntities() {
        List<FoodDetailCellEntity> items = new ArrayList<>();
        // header
        items.add(new FoodDetailCellEntity(result));
        // cells
        if (result.infos != null) {
            for (FoodDetailInfoResult.Response.Result.Infos info : result.infos) {
                // An info entry whose act is null or "" becomes type 0; any other act, e.g. "x",
                // becomes type 1.
                if (TextUtils.isEmpty(info.act))
                    items.add(new FoodDetailCellEntity(info, 0));
                else
                    items.add(new FoodDetailCellEntity(info, 1));
            }
        }
        // The header is always first, so the view gets at least one row even when infos is null.
        view.showItems(items);
    }

    public long getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        // Falls back to the name given by the caller before the first success or after
        // setFoodInfo.
        return result != null ? result.name : foodName;
    }

    @Override
    public void openNutritionPage() {
        Activity activity = view.getActivity();
        // Both pages receive the same id and the current name from getFoodName.
        activity.startActivity(FoodNutritionActivity.createIntent(activity, getFoodId(),getFoodName()));
    }

    @Override
    public void openRelationshipPage() {
        Activity activity = view.getActivity();
        activity.startActivity(FoodRelationshipActivity.createIntent(activity,getFoodId(),getFoodName()));
    }
}
