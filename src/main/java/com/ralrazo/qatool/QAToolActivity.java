/*
 * QA menu whose buttons switch the app between a test location and the real one, start a weather
 * request, and toggle a location-mode setting. The buttons also clear the cached city location and
 * reset the ad show count from SigninModule. Location overrides go through the file that
 * QALocationActivity writes, and removing that file restores normal positioning. The nested
 * QARecognizer opens this screen from any view, but only while test mode is enabled.
 */
package com.ralrazo.qatool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.dalneno.common.test.TestControl;
import com.telmemex.assistant.mobile.market.util.FileUtil;

public class QAToolActivity extends UIBaseAty {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qa_tool);
        // Must follow setContentView, because the binder looks up the six button ids in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_change_location)
    void onChangeLocation() {
        Intent intent = new Intent(this, QALocationActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_recover_location)
    void onRecoverLocation() {
        // Deleting the override file is what restores the real location. A refresh is still needed
        // before the change is seen.
        FileUtil.deleteFile(QALocationActivity.getLocationFilePath());
        ToastUtil.makeText(this, "定位已恢复,请将时间向后2小时，或者重制应用数据触发定位刷新", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.tv_refresh_location)
    void onRefreshLocation() {
        // Both arguments are passed to UpdateWeatherControl exactly as written here.
        UpdateWeatherControl.getInstance(this).requestWeather("000000000", true);
    }

    @OnClick(R.id.tv_clear_location)
    void onClearLocation() {
        // Writing an empty string clears the CityLocationCache preference. The toast asks the user
        // to restart the app.
        SettingsStore.putStringPref("CityLocationCache", "");
        ToastUtil.makeText(this, "定位权限已清除，请重启应用", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.tv_clear_video)
    void onClearVideo() {
        SigninModule.resetAdShowCount();
    }

    @OnClick(R.id.tv_bd_gps_only)
    void onSwitchBdGPS() {
        // Each tap flips the stored flag, which starts out false. For example, the first tap
        // stores true, and the next tap stores false again.
        boolean gpsOnly = !SettingsStore.getBooleanPref("BDLocationGPSOnly", false);
        SettingsStore.putBooleanPref("BDLocationGPSOnly", gpsOnly);
        String msg = gpsOnly ? "百度定位只开启GPS定位，请重启应用" : "百度定位已恢复，请重启应用";
        ToastUtil.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public static class QARecognizer implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (TestControl.getInstance().isTestEnabled()) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QAToolActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK. An Activity context starts the screen in its own task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }
}
