package com.ralrazo.UI.news.view;

import android.view.View;

class NewsCardStyle2$1 implements View.OnClickListener
{
    NewsCardStyle2 this$0;

    /**
     * Routes clicks to ANewsCard.onCardClick, which needs cardInfo.act to be set.
     */
    @Override
    public void onClick(View view)
    {
        this$0.onCardClick();
    }
}
