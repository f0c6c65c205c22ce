package com.ralrazo.UI.news.view;

import android.view.View;

class NewsCardStyle1$3 implements View.OnClickListener
{
    NewsCardStyle1 this$0;

    /**
     * Same target as the other jumpToUrl listener; both use jumpUrl.
     */
    @Override
    public void onClick(View view)
    {
        this$0.jumpToUrl();
    }
}
