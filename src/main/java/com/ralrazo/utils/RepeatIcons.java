/*
 * Shows a repeat marker for a note. Code 0 hides the icon but keeps its space, and 1, 2 and 3 show
 * the yearly, monthly and month-year drawables. Any other code leaves the view as it was. The same
 * mapping serves a plain ImageView and a view inside RemoteViews addressed by id.
 */
package com.ralrazo.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ralrazo.UI.R;

public class RepeatIcons {
    public static void setRepeatIcon(ImageView repeatIcon, int repeat) {
        switch (repeat) {
        case 0:
            // INVISIBLE, not GONE, so the icon still takes its space in the layout.
            repeatIcon.setVisibility(View.INVISIBLE);
            break;
        case 1:
            repeatIcon.setVisibility(View.VISIBLE);
            repeatIcon.setImageResource(R.drawable.ic_note_repeat_year);
            break;
        case 2:
            repeatIcon.setVisibility(View.VISIBLE);
            repeatIcon.setImageResource(R.drawable.ic_note_repeat_month);
            break;
        case 3:
            repeatIcon.setVisibility(View.VISIBLE);
            repeatIcon.setImageResource(R.drawable.ic_note_repeat_month_year);
            break;
        }
    }
    
    public static void setRemoteRepeatIcon(RemoteViews remoteViews, int repeatIconId, int repeat) {
        // Same mapping as setRepeatIcon, expressed as RemoteViews calls on the view with id
        // repeatIconId.
        switch (repeat) {
        case 0:
            remoteViews.setViewVisibility(repeatIconId, View.INVISIBLE);
            break;
        case 1:
            remoteViews.setViewVisibility(repeatIconId, View.VISIBLE);
            remoteViews.setImageViewResource(repeatIconId, R.drawable.ic_note_repeat_year);
            break;
        case 2:
            remoteViews.setViewVisibility(repeatIconId, View.VISIBLE);
            remoteViews.setImageViewResource(repeatIconId, R.drawable.ic_note_repeat_month);
            break;
        case 3:
            remoteViews.setViewVisibility(repeatIconId, View.VISIBLE);
            remoteViews.setImageViewResource(repeatIconId, R.drawable.ic_note_repeat_month_year);
            break;
        }
    }
}
