package com.ralrazo.UI;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnevio.mobomarket.download.helper.DownloadHelper;
import com.nd.calendar.common.ConfigHelper;

/**
 * Helpers the screens share for their window and title bar.
 */
public class UiUtils {

    /**
     * Sets up the screen's window before its layout is set: no system title, and a translucent
     * status bar on devices that draw the app under it.
     */
    public static void prepareActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ConfigHelper.isImmersiveMode()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Downloads the app a screen offers (its name and package are what the screen shows) through
     * the app's download manager.
     */
    public static void downloadApp(Context context, String name, String packageName, String url) {
        DownloadHelper.download(url, context, true);
    }

    /**
     * Gives the title bar's left and right buttons the width of the wider one, so that the title
     * between them stays centred.
     */
    public static void adjustTitleButtons(View left, View right) {
        int width = Math.max(left.getWidth(), right.getWidth());
        if (width <= 0) {
            return;
        }
        left.setMinimumWidth(width);
        right.setMinimumWidth(width);
    }

    /**
     * Splits a full name into its surname (two characters with compoundSurname, else one) and its
     * given name. A name with no given name after the surname is refused: the user is told to
     * enter the name, and null is returned.
     */
    public static String[] validateName(Context context, boolean compoundSurname, String name) {
        String fullName = name == null ? "" : name.trim();
        int surnameLength = compoundSurname ? 2 : 1;
        if (fullName.length() <= surnameLength) {
            android.widget.Toast.makeText(context, R.string.fortune_person_name_empty,
                    android.widget.Toast.LENGTH_SHORT).show();
            return null;
        }
        return new String[] {fullName.substring(0, surnameLength), fullName.substring(surnameLength)};
    }

    /** The two-hour period (its earthly branch) the hour 0-23 falls in, e.g. 23 and 0 give "子时". */
    public static String getHourName(Context context, int hour) {
        return com.nd.calendar.util.LunarCalendar.earthlyBranches[(hour + 1) / 2 % 12] + "时";
    }
}
