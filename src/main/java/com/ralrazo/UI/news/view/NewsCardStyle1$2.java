package com.ralrazo.UI.news.view;

import android.view.View;

class NewsCardStyle1$2 implements View.OnClickListener
{
    NewsCardStyle1 this$0;

    /**
     * Sends clicks to jumpToUrl, not to the card's act handler.
     */
    @Override
    public void onClick(View view)
    {
        this$0.jumpToUrl();
    }
}
