/*
 * Rich-text card with a title, a logo and a from/time row; any click on it opens the card target.
 * setInfo fills text and the bottom row, and loads the logo and the ad icon. When an ad is
 * present, time does not receive the bottom's right-hand text.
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

public class NewsCardStyle4 extends BaseNewsCard {

    private TextView title, from, time;
    private ImageView logo;
    private ImageView adIcon;

    public NewsCardStyle4(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        itemView = View.inflate(context, R.layout.news_card_4, null);
        title = (TextView) itemView.findViewById(R.id.title);
        from = (TextView) itemView.findViewById(R.id.from);
        time = (TextView) itemView.findViewById(R.id.time);
        logo = (ImageView) itemView.findViewById(R.id.logo);
        adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
    }

    @Override
    protected void bindListeners() {
        // A whole-item click is the only listener; the child views have none.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick();
            }
        });
    }

    @Override
    protected void applyTheme(int theme) {
        // Theme 0 is black translucent, 1 white, 2 yellow. The title uses the main colour, and
        // from and time the secondary one. Other values keep the layout colours.
        switch (theme) {
            case 0:
                itemView.setBackgroundResource(R.color.card_black_translucent);
                title.setTextColor(context.getResources().getColor(R.color.news_item_title_text_color_new));
                from.setTextColor(context.getResources().getColor(R.color.news_item_text_color_new));
                time.setTextColor(context.getResources().getColor(R.color.news_item_text_color_new));
                break;
            case 1:
                itemView.setBackgroundResource(R.color.card_white);
                title.setTextColor(context.getResources().getColor(R.color.black));
                from.setTextColor(context.getResources().getColor(R.color.card_gray));
                time.setTextColor(context.getResources().getColor(R.color.card_gray));
                break;
            case 2:
                itemView.setBackgroundResource(R.color.card_yellow_translucent);
                title.setTextColor(context.getResources().getColor(R.color.card_yellow_font_main));
                from.setTextColor(context.getResources().getColor(R.color.card_yellow_font_minor));
                time.setTextColor(context.getResources().getColor(R.color.card_yellow_font_minor));
                break;
            default:
                break;
        }
    }

    @Override
    public void setInfo(NewsCardInfo newsCardInfo) {
        super.setInfo(newsCardInfo);
        if (newsCardInfo != null) {
            if (title != null) {
                // The title is set from text even when it is empty, unlike styles 2 and 3, which
                // hide it.
                title.setText(newsCardInfo.text);
            }
            // With no bottom, from and time keep their layout text.
            if (newsCardInfo.bottom != null) {
                if (from != null) {
                    from.setText(newsCardInfo.bottom.left);
                }
                // Time shows bottom.right only for cards without an ad. For example, an ad with
                // bottom.right set leaves time unchanged while adIcon gets ad.logo.
                if (newsCardInfo.ad == null) {
                    if (time != null) {
                        time.setText(newsCardInfo.bottom.right);
                    }
                }

            }

            if (logo != null) {
                // An empty logo hides the view; otherwise the logo loads through a
                // DrawableViewTarget.
                if (TextUtils.isEmpty(newsCardInfo.logo)) {
                    logo.setVisibility(View.GONE);
                } else {
                    ImageLoader.with((View) logo).noCache().load(newsCardInfo.logo).into(new DrawableViewTarget(logo));
                }
            }
            // adIcon shows the ad logo only when the ad and its logo both exist; otherwise it is
            // hidden, even for an ad with no logo.
            if (newsCardInfo.ad != null && newsCardInfo.ad.logo != null) {
                ImageLoader.with((View) logo).noCache().load(newsCardInfo.ad.logo).into(adIcon);
            } else {
                adIcon.setVisibility(View.GONE);
            }
        }
    }
}
