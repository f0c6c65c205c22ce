package com.jalveDex.module;

import android.content.Context;

/**
 * selectZodiac and selectConstellation never call the runnable, and every getter returns null.
 */
public class CUIFortuneDefault implements CUIFortune {
    @Override
    public void selectZodiac(Context context, Runnable runnable) {

    }

    @Override
    public String getPeopleInfo() {
        return null;
    }

    @Override
    public String getConstellation() {
        return null;
    }

    @Override
    public String getZodiac() {
        return null;
    }

    @Override
    public void selectConstellation(Context context, Runnable runnable) {

    }
}
