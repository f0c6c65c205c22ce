/*
 * Routes an incoming intent to a screen chosen by its integer ACTION extra, then closes itself.
 * Routing runs in onResume, and onNewIntent swaps in the new intent first, so relaunching an
 * existing instance routes the newest request. The same intent object is re-targeted, so all its
 * extras carry over to the destination.
 */
package com.dalneno.content.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.content.R;
import com.dalneno.content.activity.base.ContentBaseActivity;

/**
 * 根据ACTION参数跳转至对应界面
 * <p/>
 * 跳转参数：
 * ACTION：
 * 200、播放页
 * 201、更多专辑
 * 202、专辑详情
 * 203、播放历史
 * 204、我的购买
 * 其他、更多专辑
 *
 */
public class HomeTransferActivity extends ContentBaseActivity {

    private void redirect() {
        Intent intent = getIntent();
        Log.d("HomeTransferActivity", "onTransfer: " + intent);

        if (intent != null) {
            // A missing ACTION reads as -1 and falls to the default, like any unmatched value. For
            // example, 204 opens the purchase list and 7 opens the album list.
            switch (intent.getIntExtra("ACTION", -1)) {
                case 200:
                    intent.setClass(this, PlayerActivity.class);
                    break;

                case 201:
                    intent.setClass(this, AlbumsActivity.class);
                    break;

                case 202:
                    intent.setClass(this, XmlyAlbumDetailActivity.class);
                    break;

                case 203:
                    intent.setClass(this, PlayHistoryActivity.class);
                    break;

                case 204:
                    intent.setClass(this, BoughtHistoryActivity.class);
                    break;

                default:
                    intent.setClass(this, AlbumsActivity.class);
                    break;
            }

            // setFlags replaces any flags the incoming intent carried.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // This finishes even when there was no intent to forward.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_transfer);

        Log.d("HomeTransferActivity", "onCreate: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("HomeTransferActivity", "onNewIntent: " + intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("HomeTransferActivity", "onResume: ");
        redirect();
    }
}
