/*
 * Answers checkActivity for JumpCodeDected. Welcome screens always return false. After UINewGuide,
 * the weather settings activity and then the weather home activity must appear in that order
 * before any activity returns true again. resetState drops the pending sequence.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrazo.UI.UINewGuide;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.scenelib.activity.web.jumpword.JumpCodeDected;

import java.util.ArrayList;
import java.util.List;

public class AppJumpWordDected extends JumpCodeDected {

    /**
     * Class names still expected, head first; null or empty means no sequence is pending.
     */
    private List<String> pendingActivities;

    public AppJumpWordDected() {
        super("㊎㊍㊌㊋㊏㊚㊛㊐㊊㊣㊤㊥㊦㊧㊨㊒㊫㊑㊓㊔㊕㊖㊗㊘㊜㊝㊞㊟㊠㊡㊢㊩㊪㊬㊭㊮㊯㊰㊁㊂㊃㊄㊅㊆㊇㊈㊉", "http://jump.calendar.example/static/app/jump/index.html");
    }

    private boolean isPendingEmpty() {
        return pendingActivities == null || pendingActivities.isEmpty();
    }

    private void resetPendingActivities() {
        pendingActivities = new ArrayList<>();
        pendingActivities.add(UIWeatherSetAty.class.getName());
        pendingActivities.add(UIWeatherHomeAty.class.getName());
    }

    @Override
    protected boolean checkActivity(Activity activity) {
        if (activity instanceof UIWelcome) {
            return false;
        }

        if (!isPendingEmpty()) {
            // Example: after UINewGuide the list is [settings, home]. The settings activity trims
            // it to [home] and returns false, then the home activity empties it and returns true.
            // Any other activity leaves the list unchanged and returns false.
            if (TextUtils.equals(activity.getClass().getName(), pendingActivities.get(0))) {
                pendingActivities.remove(0);
            }
            return isPendingEmpty();
        }

        if (activity instanceof UINewGuide) {
            resetPendingActivities();
            return false;
        }

        return true;
    }

    @Override
    protected void resetState() {
        pendingActivities = null;
    }

}
