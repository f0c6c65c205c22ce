/*
 * Click handler for a banner card: it opens the card's URL through JumpUrlControl when the URL is
 * non-empty and resolves to an intent, then reports the click in every case.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;

class BannerClickListener implements View.OnClickListener {

    NewBannerCard card;

    BannerClickListener(NewBannerCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(card.url)) {
            Intent intent = JumpUrlControl.getJumpIntent(card.context, card.url);
            if(intent!=null) {
                card.context.startActivity(intent);
            }
        }
        card.reportClick();
    }
}
