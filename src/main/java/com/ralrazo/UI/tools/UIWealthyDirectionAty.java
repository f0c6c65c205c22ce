/*
 * Shows the directions of 喜神, 福神, 财神 and the two 贵 gods for one day, read from the almanac, and
 * turns a compass view as the phone turns. onCreate fills the texts once, from the date extra or
 * from today. onResume registers the accelerometer and magnetic sensors and onPause unregisters
 * them. In between, each sensor event stores its reading and recomputes the compass angle.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.calendar.util.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * The gods' directions of a day (喜神, 福神, 财神, 阳贵, 阴贵) with a compass that turns with the
 * phone, so the reader can face a direction. The day is the "date" extra (yyyy-MM-dd), today
 * without it.
 */
public class UIWealthyDirectionAty extends UIBaseAty implements SensorEventListener, View.OnClickListener {
    /**
     * Null when the system has no sensor service; every sensor call checks it first.
     */
    private SensorManager sensorManager;
    /**
     * Latest accelerometer and magnetic readings. Each event carries only one sensor's values, so
     * both are kept to build the rotation.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * A 3×3 rotation matrix and the azimuth, pitch and roll derived from it, reused for every
     * event.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private View compass;

    /**
     * An empty date leaves the extra out, so the screen shows today. Android needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an activity.
     */
    public static Intent createIntent(Context context, String date) {
        Intent intent = new Intent(context, UIWealthyDirectionAty.class);
        if (!TextUtils.isEmpty(date)) {
            intent.putExtra("date", date);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealthy_direction);
        initTitleBar(R.id.title_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        compass = findViewById(R.id.direction_compass);

        String extra = getIntent().getStringExtra("date");
        DateInfo date = TextUtils.isEmpty(extra) ? CalendarInfo.getToday() : new DateInfo(extra, "yyyy-MM-dd");
        ((TextView) findViewById(R.id.direction_current_time)).setText(date.getDateTime("%04d-%02d-%02d"));
        YjcInfo info = WidgetDataManager.getInstance(this).getCalendarQueryService().getYiJi(date);
        ((TextView) findViewById(R.id.today_xishen_direction)).setText(info.getStrXiShen());
        ((TextView) findViewById(R.id.today_fushen_direction)).setText(info.getStrFuShen());
        ((TextView) findViewById(R.id.today_caishen_direction)).setText(info.getStrCaiShen());
        ((TextView) findViewById(R.id.today_male_direction)).setText(info.getStrMenVIP());
        ((TextView) findViewById(R.id.today_female_direction)).setText(info.getStrWomenVIP());

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // A heading needs both sensors, so when one is missing neither is registered and the
            // compass stays still.
            if (accelerometer != null && magnetic != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregisters both sensors in one call, so they don't run while the screen is hidden;
            // onResume registers them again.
            sensorManager.unregisterListener(this);
        }
    }

    /** Turns the compass so that its north points north. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
        }
        // getRotationMatrix returns false when the readings give no usable rotation, and the
        // compass then keeps its last angle.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, 0 at magnetic north and positive
            // clockwise. Turning the view by its negative keeps the dial's north on north; a phone
            // facing east (90°) turns the compass by -90°.
            compass.setRotation((float) -Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
