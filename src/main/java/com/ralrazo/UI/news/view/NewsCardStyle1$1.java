package com.ralrazo.UI.news.view;

import android.view.View;

class NewsCardStyle1$1 implements View.OnClickListener
{
    NewsCardStyle1 this$0;

    /**
     * Routes this view's clicks to the act handling inherited from ANewsCard.
     */
    @Override
    public void onClick(View view)
    {
        this$0.onCardClick();
    }
}
