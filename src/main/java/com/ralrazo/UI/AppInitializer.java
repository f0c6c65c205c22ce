/*
 * Offers a static init hook whose body ignores the given context.
 */
package com.ralrazo.UI;

import android.content.Context;

public class AppInitializer {
    public static void init(Context context) {
    }

}
