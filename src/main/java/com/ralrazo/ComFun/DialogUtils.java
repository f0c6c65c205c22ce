/*
 * Shows a string resource as a toast with the long duration, built through ToastUtil.makeText and
 * shown at once.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

    /**
     * 以长时长显示Toast
     * 
     * @param context
     * @param resId
     *            需要显示的string资源id
     */
    public static void showToast(Context context, int resId) {
	ToastUtil.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
