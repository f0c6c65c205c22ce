/*
 * Forwards any view click to the style-1 card's URL jump.
 */
package com.ralrazo.UI.news.view;

import android.view.View;

class Style1JumpUrlClickListener implements View.OnClickListener
{
    NewsCardStyle1 card;

    @Override
    public void onClick(View view)
    {
        card.jumpToUrl();
    }
}
