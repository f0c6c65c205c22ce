/*
 * Declares zodiac and constellation selection, each taking a Runnable, and getters for the person
 * info, constellation and zodiac.
 */
package com.jalveDex.module;

import android.content.Context;

public interface CUIFortune {
    void selectZodiac(Context context, Runnable runnable);

    String getPeopleInfo();

    String getConstellation();

    String getZodiac();

    void selectConstellation(Context context, Runnable runnable);
}
