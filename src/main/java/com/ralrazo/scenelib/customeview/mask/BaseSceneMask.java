/*
 * Base layout for the scene masks: it finds its child views by fixed ids and fills them either
 * from a CityWeatherInfo or from raw values. Both bind methods look the views up again on each
 * call and skip any view whose id is absent from the inflated layout, so one class serves layouts
 * that show different subsets. Subclasses change the result by overriding shouldWrapDescription or
 * by resetting fields after calling super.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.R;
import com.ralrazo.scenelib.util.SceneUtils;

public abstract class BaseSceneMask extends RelativeLayout {
    /**
     * Set by bindViews and null when the layout has no matching id; subclasses read these fields
     * after a bind call.
     */
    protected ImageView imageView;
    protected TextView temperatureText;
    protected TextView timeText;
    protected TextView descriptionText;
    protected TextView dateText;
    protected ImageView backgroundImage;

    public BaseSceneMask(Context context) {
        super(context);
    }

    public BaseSceneMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSceneMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void bindViews() {
        // A ViewGroup skips its own drawing by default, and this call lets onDraw run for
        // subclasses.
        this.setWillNotDraw(false);
        imageView = (ImageView) this.findViewById(R.id.vpi_image);
        temperatureText = (TextView) this.findViewById(R.id.vpi_temperature_text);
        timeText = (TextView) this.findViewById(R.id.vpi_time_text);
        descriptionText = (TextView) this.findViewById(R.id.vpi_description_text);
        dateText = (TextView) this.findViewById(R.id.vpi_data_text);
        backgroundImage = (ImageView) this.findViewById(R.id.vpi_day_content);

    }

    /**
     * Time and date show the moment of binding, not any update time from cityInfo. Without a
     * weather city (null) only they are shown.
     */
    public void bindSceneData(CityWeatherInfo cityInfo) {
        bindViews();
        if (descriptionText != null && cityInfo != null) {
            // Requires getRealTimeWeather to return non-null, because its result is dereferenced
            // directly.
            String description = cityInfo.getRealTimeWeather().getNowWeather();
            if (shouldWrapDescription()) {
                // Break the text into lines of two characters each
                StringBuilder sb = new StringBuilder(description);
                // Traced on "ABCD", inserts go in at 1, 3 and 5, giving "A\nB\nC\nD"; the loop
                // stops once the length equals i + 3, so each character sits on its own line. "A"
                // becomes "A\n", and an empty string makes insert throw
                // StringIndexOutOfBoundsException.
                for (int i = 0; sb.insert(i + 1, "\n").length() > i + 3; i += 2) ;
                description = sb.toString();
            }
            descriptionText.setText(description);
        }
        if (timeText != null) {
            timeText.setText(SceneUtils.formatTime(System.currentTimeMillis()));
        }
        if (temperatureText != null && cityInfo != null) {
            // Appends a degree sign to the value of getTempValue, so 23 is shown as "23°".
            temperatureText.setText(new StringBuilder().append(cityInfo.getRealTimeWeather().getTempValue()).append("°").toString());
        }
        if (imageView != null && cityInfo != null) {
            imageView.setImageResource(cityInfo.getWeatherImg());
        }
        if (dateText != null) {
            dateText.setText(SceneUtils.formatDate(System.currentTimeMillis()));
        }

    }

    /**
     * Hook read by both bind methods; SceneMask6 overrides it to return true.
     */
    protected boolean shouldWrapDescription() {
        return false;
    }

    /**
     * Fills the same views as bindSceneData, but every value comes from the caller. updateTime is
     * in milliseconds, like System.currentTimeMillis, and feeds both time and date; temperature is
     * shown as given, with no degree sign added.
     */
    public void bindValues(String description, long updateTime, int imageid, String temperature) {
        bindViews();
        if (descriptionText != null) {
            if (shouldWrapDescription()) {
                // Break the text into lines of two characters each
                StringBuilder sb = new StringBuilder(description);
                // Same wrapping as in bindSceneData, so the description must be non-empty here as
                // well.
                for (int i = 0; sb.insert(i + 1, "\n").length() > i + 3; i += 2) ;
                description = sb.toString();
            }
            descriptionText.setText(description);
        }
        if (timeText != null) {
            timeText.setText(SceneUtils.formatTime(updateTime));
        }
        if (temperatureText != null) {
            temperatureText.setText(temperature);
        }
        if (imageView != null) {
            imageView.setImageResource(imageid);
        }
        if (dateText != null) {
            dateText.setText(SceneUtils.formatDate(updateTime));
        }
    }
}
