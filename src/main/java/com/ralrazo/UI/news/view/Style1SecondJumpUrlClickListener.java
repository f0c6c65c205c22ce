/*
 * A second listener that also forwards clicks to the style-1 URL jump.
 */
package com.ralrazo.UI.news.view;

import android.view.View;

class Style1SecondJumpUrlClickListener implements View.OnClickListener
{
    NewsCardStyle1 card;

    @Override
    public void onClick(View view)
    {
        card.jumpToUrl();
    }
}
