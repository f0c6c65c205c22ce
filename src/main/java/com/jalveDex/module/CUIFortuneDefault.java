package com.jalveDex.module;

import android.content.Context;

/**
 * loadFortune and refreshFortune never call the runnable, and every fortune getter returns null.
 */
public class CUIFortuneDefault implements CUIFortune {
    @Override
    public void loadFortune(Context context, Runnable runnable) {

    }

    @Override
    public String getDailyFortune() {
        return null;
    }

    @Override
    public String getLuckyNumber() {
        return null;
    }

    @Override
    public String getLuckyColor() {
        return null;
    }

    @Override
    public void refreshFortune(Context context, Runnable runnable) {

    }
}
