package com.dalneno.adSdk.adAction;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.dalneno.adSdk.request.RequestResult;

/** A tap on the reward video's ad bar or end card: the platform's ad click (landing page, download or deep link). */
public class EndcardClickListener implements View.OnClickListener {
    private final RewardVideoActivity adActivity;
    private final Context context;
    private final RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem;

    public EndcardClickListener(RewardVideoActivity adActivity, Context context, RequestResult.DalnenoAdItem.DalnenoAdSubItem adItem) {
        this.adActivity = adActivity;
        this.context = context;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View v) {
        if (RewardVideoActivity.adPlatform != null) {
            RewardVideoActivity.adPlatform.onDalnenoAdClick(context, adItem, null, new Point(v.getWidth() / 2, v.getHeight() / 2));
        }
    }
}
