/*
 * Routes startup by a stored consent flag. When PERMISSION_USER_ACCEPT is true it opens
 * UIMainActivity at once; otherwise it shows the UINewGuide dialog and opens the main screen when
 * that dialog's click listener fires.
 */
package com.ralrazo.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.calendar.common.ConfigHelper;

public class UIPermissionGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissionAccepted();
    }

    private void launchMain() {
        Intent intent = new Intent(this, UIMainActivity.class);
        startActivity(intent);

        // Finishing removes this activity, so pressing back on the main screen does not return
        // here.
        finish();
    }


    private void checkPermissionAccepted() {
        // 权限状态存储
        final ConfigHelper config = ConfigHelper.getInstance(getApplicationContext());
        // A missing flag counts as not accepted and leads to the guide.
        boolean acceptedPermission = config.getBoolean("PERMISSION_USER_ACCEPT", false);

        if (acceptedPermission) {
            launchMain();
        } else {
            UINewGuide.create(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchMain();
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
