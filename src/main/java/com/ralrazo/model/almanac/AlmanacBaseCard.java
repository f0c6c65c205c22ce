/*
 * Base for almanac cards. It copies the date from BaseCalendarCardData models and themes the
 * card's background image, root background and split line from the almanacPage section of
 * ThemeConfig. It then delegates to a ThemeConfig overload that subclasses override.
 */
package com.ralrazo.model.almanac;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class AlmanacBaseCard extends BaseCard<AlmanacAndFortuneResult.Response.Result.Almanacitems> {
    public DateInfo dateInfo;
    private ImageView bgImage;
    private View splitLine;

    public boolean isHideOperation() {
        // A card with no model reports false.
        return model != null ? model.bindHideOperation : false;
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);
        if (model instanceof BaseCalendarCardData) {
            if (((BaseCalendarCardData) model).getDateInfo() != null) {
                // The date is copied into a new DateInfo; when the new model has none, dateInfo
                // keeps its previous value.
                dateInfo = new DateInfo(((BaseCalendarCardData) model).getDateInfo());
            }
        }
    }

    @Override
    public void applyTheme(BaseThemeConfig config) {
        // Requires the config to be a ThemeConfig.
        ThemeConfig themeConfig = (ThemeConfig) config;
        // The lookup is cached after it first succeeds.
        if (bgImage == null) {
            bgImage = (ImageView) rootView.findViewById(R.id.card_bg_img);
        }
        if (null != bgImage) {
            Drawable cardBG = ResourceUtil.getDrawable(context, themeConfig.almanacPage.cardBgImg);
            bgImage.setBackground(cardBG);
        }
        if (null != rootView) {
            // Color.parseColor throws IllegalArgumentException for a malformed color string.
            rootView.setBackgroundColor(Color.parseColor(themeConfig.almanacPage.cardBgColor));
        }
        if (splitLine == null) {
            splitLine = rootView.findViewById(R.id.split_line);
        }
        if (splitLine != null) {
            splitLine.setBackgroundColor(Color.parseColor(themeConfig.almanacPage.splitLineColor));
        }

        // The cast selects the ThemeConfig overload below rather than calling this method again.
        applyTheme((ThemeConfig) config);
    }

    public void applyTheme(ThemeConfig config) {

    }
}
