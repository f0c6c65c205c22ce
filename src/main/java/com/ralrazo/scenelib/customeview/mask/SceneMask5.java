/*
 * Scene mask that binds like BaseSceneMask, then replaces the date text with a two-digit month and
 * day separated by a slash.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.scenelib.util.SceneUtils;

public class SceneMask5 extends BaseSceneMask {
    public SceneMask5(Context context) {
        super(context);
    }

    public SceneMask5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void bindSceneData(CityWeatherInfo cityInfo) {
        super.bindSceneData(cityInfo);
        // Runs after super, so this "MM/dd" form of the current time overwrites the date the base
        // class set; the layout must contain a date view.
        dateText.setText(SceneUtils.formatTimestamp(System.currentTimeMillis(),"MM/dd"));
    }
    @Override
    public void bindValues(String description, long updateTime, int imageid, String temperature) {
        super.bindValues(description, updateTime, imageid, temperature);
        // Shows updateTime as "MM/dd".
        dateText.setText(SceneUtils.formatTimestamp(updateTime,"MM/dd"));
    }
}
