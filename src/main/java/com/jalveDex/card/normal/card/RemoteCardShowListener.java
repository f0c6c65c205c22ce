/*
 * Callback telling the host when a remote ad card becomes shown or hidden.
 */
package com.jalveDex.card.normal.card;

import com.jalveDex.card.BaseCard;

public interface RemoteCardShowListener {
    void onCardShown(BaseCard card);
    void onCardHidden(BaseCard card);
}
