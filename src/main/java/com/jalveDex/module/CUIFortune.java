package com.jalveDex.module;

import android.content.Context;

/**
 * Getters return strings; CUIFortuneDefault returns null from each.
 */
public interface CUIFortune {
    void loadFortune(Context context, Runnable runnable);

    String getDailyFortune();

    String getLuckyNumber();

    String getLuckyColor();

    void refreshFortune(Context context, Runnable runnable);
}
