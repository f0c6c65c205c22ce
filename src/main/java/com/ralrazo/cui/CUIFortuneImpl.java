/*
 * Supplies the CUI module with the logged-in user's fortune profile and the current zodiac and
 * constellation choices, each as a JSON string. It also lets the module change those choices
 * through a popup. Each selection flow runs on the main thread, anchors the window to the
 * activity's content view, and stores the chosen index through the matching processor. It then
 * posts a change event on the default EventBus and finally runs the caller's callback.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.eventbus.ConstellationChangeEvent;
import com.ralrazo.UI.eventbus.ZodiacChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationProcessor;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacProcessor;
import com.ralrazo.utils.MainThreadUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.module.CUIFortune;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CUIFortuneImpl implements CUIFortune {
    @Override
    public String getPeopleInfo() {
        // Looks up the PeopleInfo stored for the current uid, and returns null when none exists.
        long uid = LoginSdk.getCurrentUid();
        PeopleInfo info = CalendarContext.getInstance(CalendarApp.appContext).getFortuneModule().getPeopleInfo(uid);
        return info != null ? info.ToJsonObject().toString() : null;
    }

    @Override
    public String getZodiac() {
        // Produces an object of the form {"index": n, "name": label}. If the label is null,
        // org.json drops the name key.
        int index = ZodiacProcessor.getTargetIndex();
        String name = ZodiacProcessor.getZodiacLabel(CUIProxy.getContext(), index);
        JSONObject object = new JSONObject();
        try {
            object.put("index", index);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void selectZodiac(final Context context, final Runnable callback) {
        // Posts to the main thread so the window can be shown from any calling thread.
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // For a non-Activity context findContentView returns null, and that null is passed
                // to the window as its anchor.
                ZodiacSelectWindow.show(findContentView(context), new ZodiacSelectWindow.ZodiacSelectListener() {
                    @Override
                    public void onSelectZodia(int index) {
                        // The index is stored before the event is posted, so subscribers reading
                        // ZodiacProcessor see the new value.
                        ZodiacProcessor.setTargetIndex(index);
                        EventBus.getDefault().post(new ZodiacChangeEvent(index));
                        if (callback != null){
                            callback.run();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getConstellation() {
        int index = ConstellationProcessor.getTargetIndex();
        String name = ConstellationProcessor.getConstellationName(index);
        JSONObject object = new JSONObject();
        try {
            object.put("index", index);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void selectConstellation(final Context context, final Runnable callback) {
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as selectZodiac, but it uses the constellation window,
                // ConstellationProcessor and ConstellationChangeEvent.
                ZodiacSelectWindow.showConstellation(findContentView(context), new ZodiacSelectWindow.ZodiacSelectListener() {
                    @Override
                    public void onSelectZodia(int index) {
                        ConstellationProcessor.setTargetIndex(index);
                        EventBus.getDefault().post(new ConstellationChangeEvent(index));
                        if (callback != null){
                            callback.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the activity's android.R.id.content view, or null when the context is not an
     * Activity.
     */
    private View findContentView(Context context){
        if(null != context && context instanceof Activity){
            Activity act = (Activity)context;
            return act.findViewById(android.R.id.content);
        }

        return null;

    }
}
