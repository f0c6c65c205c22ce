/*
 * News card with an extra jump to a separate URL. Before opening it as a new task, it submits
 * event 470001 with its label.
 */
package com.ralrazo.UI.news.view;

import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;

/***
 * 新闻
 *
 */
public class NewsCardStyle1 extends ANewsCard
{
    private String jumpUrl;
    private String eventLabel;

    public void jumpToUrl()
    {
        // An empty jump URL does nothing, and no event is sent.
        if (!TextUtils.isEmpty(jumpUrl))
        {
            Analytics.submitEvent(context, 470001, eventLabel);
            Intent intent = JumpUrlControl.getJumpIntent(context, jumpUrl);
            if (null != intent)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
