/*
 * Small-image card that ignores themes: clicking anywhere opens the card target. setInfo fills the
 * title text, loads the logo, and shows the ad icon and ad source text when the data carries them.
 */
package com.ralrazo.UI.news.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.utils.image.DrawableViewTarget;
import com.ralrazo.utils.image.ImageLoader;

public class NewsCardStyle3 extends BaseNewsCard {

    private TextView title;
    private ImageView logo;
    private ImageView adIcon;
    private TextView adText;
    public NewsCardStyle3(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // refresh must run first so these fields exist before setInfo uses them.
        itemView = View.inflate(context, R.layout.news_card_3, null);
        title = (TextView) itemView.findViewById(R.id.title);
        logo = (ImageView) itemView.findViewById(R.id.logo);
        adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
        adText = (TextView) itemView.findViewById(R.id.tv_ad_text);
    }

    @Override
    protected void bindListeners() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick();
            }
        });
    }

    /**
     * Themes have no effect, so colours always come from news_card_3.
     */
    @Override
    protected void applyTheme(int theme) {
        // NOTHING
    }

    @Override
    public void setInfo(NewsCardInfo newsCardInfo) {
        super.setInfo(newsCardInfo);
        if (newsCardInfo != null) {
            if (title != null) {
                // Empty text hides the title; otherwise it shows text.
                if (TextUtils.isEmpty(newsCardInfo.text)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(newsCardInfo.text);
                }
            }

            if (logo != null) {
                ImageLoader.with((View) logo).noCache().load(newsCardInfo.logo).into(new DrawableViewTarget(logo));
            }
            // An ad logo loads into adIcon; with no ad, or an ad without a logo, the icon is
            // hidden.
            if (newsCardInfo.ad != null && newsCardInfo.ad.logo != null) {
                ImageLoader.with((View) logo).noCache().load(newsCardInfo.ad.logo).into(adIcon);
            } else {
                adIcon.setVisibility(View.GONE);
            }
            // adText changes only when ad exists: a non-empty source shows it and an empty one
            // hides it. With no ad it keeps its layout visibility.
            if (newsCardInfo.ad != null) {
                if (!TextUtils.isEmpty(newsCardInfo.ad.source)) {
                    adText.setVisibility(View.VISIBLE);
                    adText.setText(newsCardInfo.ad.source);
                } else {
                    adText.setVisibility(View.GONE);
                }
            }
        }
    }
}
