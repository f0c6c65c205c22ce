package com.ralrazo.ads.popup;

/**
 * Stand-in for the ad layer's pop-up ad loader: it answers no ad, so the remote config's pop-up ad
 * prefetch fetches nothing and no pop-up ad is shown.
 */
public class PopupAdLoader {
    private static final PopupAdLoader instance = new PopupAdLoader();

    public static PopupAdLoader getInstance() {
        return instance;
    }

    public void prefetch() {
    }
}
