/*
 * Title-bar card with a "more" link. The title opens the card's own jump target through
 * onCardClick, while either more label opens a separate moreAction and reports event 470001.
 * setInfo picks which more label shows from more.isCenter, and caches the more action and stat
 * label that onMoreClick reads later.
 */
package com.ralrazo.UI.news.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.analytics.Analytics;

public class NewsCardStyle1 extends BaseNewsCard {

    private TextView title, more, tvMore;
    private String action, moreAction, statLabel;

    public NewsCardStyle1(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // With a null context nothing is inflated and the view fields stay null.
        if (context != null) {
            itemView = View.inflate(context, R.layout.news_card_1, null);
            title = (TextView) itemView.findViewById(R.id.title);
            more = (TextView) itemView.findViewById(R.id.more);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        }
    }

    @Override
    protected void bindListeners() {
        // Both more and tvMore route to the same handler, so whichever label setInfo shows opens
        // moreAction.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClick();
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClick();
            }
        });
    }


    @Override
    protected void applyTheme(int theme) {
        // Themes 0, 1 and 2 select black translucent, white and yellow; any other value keeps the
        // layout colours. tvMore is not recoloured in any theme.
        switch (theme) {
            case 0:
                itemView.setBackgroundResource(R.color.card_black_translucent);
                title.setTextColor(context.getResources().getColor(R.color.news_item_title_text_color_new));
                more.setTextColor(context.getResources().getColor(R.color.weather_card_style_1_more));
                break;
            case 1:
                itemView.setBackgroundResource(R.color.card_white);
                title.setTextColor(context.getResources().getColor(R.color.black));
                more.setTextColor(Color.parseColor("#666666"));
                break;
            case 2:
                itemView.setBackgroundResource(R.color.card_yellow_title);
                title.setTextColor(context.getResources().getColor(R.color.card_yellow_font_main));
                more.setTextColor(context.getResources().getColor(R.color.card_yellow_font_minor));
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing until setInfo has stored a non-empty more action. statLabel is whatever the
     * last setInfo left, which may be empty.
     */
    public void onMoreClick() {
        if (!TextUtils.isEmpty(moreAction)) {
            Analytics.submitEvent(context, 470001, statLabel);
            Intent intent = JumpUrlControl.getJumpIntent(context, moreAction);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }


    }

    @Override
    public void setInfo(NewsCardInfo newsCardInfo) {
        super.setInfo(newsCardInfo);
        if (newsCardInfo != null) {
            if (title != null) {
                title.setText(newsCardInfo.title);
            }

            if (more != null) {
                // With no more data only the right-side label is hidden; tvMore keeps its layout
                // visibility.
                if (newsCardInfo.more == null) {
                    more.setVisibility(View.GONE);
                } else {
                    // isCenter shows tvMore, otherwise more is shown. An empty more title keeps
                    // the label's existing text.
                    if(newsCardInfo.more.isCenter) {
                        tvMore.setVisibility(View.VISIBLE);
                        if (newsCardInfo.more.title != null && !newsCardInfo.more.title.isEmpty()) {
                            tvMore.setText(newsCardInfo.more.title);
                        }
                    }else {
                        more.setVisibility(View.VISIBLE);
                        if (newsCardInfo.more.title != null && !newsCardInfo.more.title.isEmpty()) {
                            more.setText(newsCardInfo.more.title);
                        }
                    }
                    // An empty act does not clear moreAction, so a card given new data keeps its
                    // previous more target.
                    if (newsCardInfo.more.act != null && !newsCardInfo.more.act.isEmpty()) {
                        moreAction = newsCardInfo.more.act;
                    }
                }
            }

            // 跳转地址
            action = newsCardInfo.act;

            // When stat is missing the label becomes empty; when stat is present its label is
            // taken as is.
            if (newsCardInfo.stat != null) {
                statLabel = newsCardInfo.stat.label;
            } else {
                statLabel = "";
            }
        }
    }



}
