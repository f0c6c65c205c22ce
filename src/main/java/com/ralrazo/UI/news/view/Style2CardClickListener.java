/*
 * Forwards any view click to the style-2 card's card-click handling.
 */
package com.ralrazo.UI.news.view;

import android.view.View;

class Style2CardClickListener implements View.OnClickListener
{
    NewsCardStyle2 card;

    @Override
    public void onClick(View view)
    {
        card.onCardClick();
    }
}
