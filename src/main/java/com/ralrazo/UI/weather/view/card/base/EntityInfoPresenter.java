/*
 * Drives an IEntityView through one fetch. loadEntity shows loading and asks the IGetEntity for
 * the entity. It then either hides loading and shows the JSON text, or hides loading and shows the
 * error state.
 */
package com.ralrazo.UI.weather.view.card.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;

public class EntityInfoPresenter {
    protected Context appContext = CalendarApp.appContext;
    protected IEntityView view;
    protected IGetEntity entityGetter;
    protected Handler handler;
    public EntityInfoPresenter(Context context,IEntityView iView){
        entityGetter = new GetEntityInfo(context);
        view = iView;
        // Bound to the application's main looper, so the success branch runs the view calls on the
        // UI thread.
        handler = new Handler(appContext.getMainLooper());
    }

    public void loadEntity(String uri){
        view.showLoading();
        entityGetter.getEntity(uri, new OnGetEntityListener() {
            @Override
            public void onSuccess(final String entity) {
                // Success reaches the view 200 ms later through the main-thread handler. Failure
                // calls the view directly, on whichever thread calls onFailed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showEntity(entity);
                    }
                },200);

            }

            @Override
            public void onFailed() {
                Log.e("getEntityInfoFailed", "getEntityInfoFailed");
                view.hideLoading();
                view.showError();
            }
        });
    }
}
