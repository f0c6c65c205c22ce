/*
 * Big-image news card: the whole item is clickable and opens the card target. setInfo fills title,
 * body, image and a bottom source/time row, hiding each part whose data is missing. When the data
 * carries an ad logo, that logo goes into adIcon and the time label is hidden.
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

public class NewsCardStyle2 extends BaseNewsCard {

    private TextView title, from, time, content;
    private ImageView image;
    private View bottomLayout;
    private ImageView adIcon;

    public NewsCardStyle2(Context context) {
        super(context);
    }

    /**
     * Every field comes from the freshly inflated news_card_2 layout, so refresh must run before
     * applyTheme or setInfo touch them.
     */
    @Override
    protected void initViews() {
        itemView = View.inflate(context, R.layout.news_card_2, null);
        title = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
        from = (TextView) itemView.findViewById(R.id.from);
        time = (TextView) itemView.findViewById(R.id.time);
        image = (ImageView) itemView.findViewById(R.id.image);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
    }

    @Override
    protected void bindListeners() {
        // Clicks anywhere on the item go to onCardClick; the child views have no listeners of
        // their own.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick();
            }
        });
    }


    @Override
    protected void applyTheme(int theme) {
        // Theme 0 is black translucent, 1 white, 2 yellow. Title and body share the main colour,
        // while from and time use the secondary one. Other values leave the layout colours.
        switch (theme) {
            case 0:
                itemView.setBackgroundResource(R.color.card_black_translucent);
                title.setTextColor(context.getResources().getColor(R.color.news_item_title_text_color_new));
                content.setTextColor(context.getResources().getColor(R.color.news_item_text_color_new));
                from.setTextColor(context.getResources().getColor(R.color.news_item_text_color_new));
                time.setTextColor(context.getResources().getColor(R.color.news_item_text_color_new));
                break;
            case 1:
                itemView.setBackgroundResource(R.color.card_white);
                title.setTextColor(context.getResources().getColor(R.color.black));
                content.setTextColor(context.getResources().getColor(R.color.black));
                from.setTextColor(context.getResources().getColor(R.color.card_gray));
                time.setTextColor(context.getResources().getColor(R.color.card_gray));
                break;
            case 2:
                itemView.setBackgroundResource(R.color.card_yellow_translucent);
                title.setTextColor(context.getResources().getColor(R.color.card_yellow_font_main));
                content.setTextColor(context.getResources().getColor(R.color.card_yellow_font_main));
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

            // Missing text hides the view; this method sets no view back to VISIBLE.
            if (TextUtils.isEmpty(newsCardInfo.body)) {
                content.setVisibility(View.GONE);
            } else {
                content.setText(newsCardInfo.body);
            }

            if (title != null) {
                // The title comes from text, while body fills content.
                if (TextUtils.isEmpty(newsCardInfo.text)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(newsCardInfo.text);
                }
            }

            if (image != null) {
                // An empty logo hides the image; otherwise the logo loads into it through a
                // DrawableViewTarget.
                if (TextUtils.isEmpty(newsCardInfo.logo)) {
                    image.setVisibility(View.GONE);
                } else {
                    ImageLoader.with((View) image).noCache().load(newsCardInfo.logo).into(new DrawableViewTarget(image));
                }
            }


            if (bottomLayout != null) {
                // A missing bottom hides the whole row. When bottom is present, left fills from
                // and right fills time.
                if (newsCardInfo.bottom == null) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    if (from != null) {
                        from.setText(newsCardInfo.bottom.left);
                    }
                    if (time != null) {
                        time.setText(newsCardInfo.bottom.right);
                    }
                }

            }
            // An ad logo replaces the time. For example, if bottom.right holds a time and ad.logo
            // is set, time is hidden and adIcon shows the ad logo. Without an ad logo, adIcon is
            // hidden.
            if (newsCardInfo.ad != null && newsCardInfo.ad.logo != null) {
                time.setVisibility(View.GONE);
                ImageLoader.with((View) image).noCache()
                        .load(newsCardInfo.ad.logo)
                        .into(adIcon);
            } else {
                adIcon.setVisibility(View.GONE);
            }
        }
    }
}
