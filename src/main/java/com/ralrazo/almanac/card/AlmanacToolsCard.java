/*
 * Builds the almanac tools card from an Items_Type_1130 record: a title with an optional subtitle,
 * an optional article row, an optional "more" row and a grid of tools. bind inflates the layout
 * once and reuses it on later binds; bindCard then shows or hides each section from the data, so
 * it can be called again on the same views. The article and "more" rows store their jump link as
 * the view tag, and onClick reads it back and opens it through openUrl. Only the "more" row also
 * sends the click report saved in clickReport by the latest bindCard. Tools go through
 * ToolsAdapter, which keeps each tool's link and report on the row's ViewHolder.
 */
package com.ralrazo.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.BaseListAdapter;
import com.ralrazo.UI.huangli.adapter.ViewHolder;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;
import com.ralrazo.utils.image.ImageLoader;

import java.util.List;

/**
 * 黄历工具卡片
 */
public class AlmanacToolsCard extends AlmanacItemView implements View.OnClickListener {

    /**
     * View.
     */
    private View rootView;

    /**
     * 标题.
     */
    private TextView titleView;

    /**
     * 子标题.
     */
    private TextView subtitleView;

    /**
     * 信息.
     */
    private View articleLayout;
    private ImageView articleIcon;
    private TextView articleTitle;

    /**
     * 工具项.
     */
    private View itemsLayout;
    private GridView itemsGrid;
    private ToolsAdapter toolsAdapter;

    /**
     * 查看更多.
     */
    private View moreLayout;
    private TextView moreText;
    /**
     * Click report of the "more" row from the last bindCard; set to "" when that row is hidden, so
     * a report from earlier data is not sent.
     */
    private String clickReport;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bind(AlmanacPageInfoResult.Response.Items data, Context context) {
        // The views are looked up only on the first bind; later binds reuse the same views and
        // only rebind the data.
        if (this.rootView == null) {
            this.rootView = View.inflate(context, R.layout.almanac_card_tools, null);
            this.titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            this.subtitleView = (TextView) rootView.findViewById(R.id.tvSubTitle);
            this.articleLayout = rootView.findViewById(R.id.layoutArticle);
            this.articleIcon = (ImageView) rootView.findViewById(R.id.ivArticleIcon);
            this.articleTitle = (TextView) rootView.findViewById(R.id.tvArticleTitle);
            this.itemsLayout = rootView.findViewById(R.id.layoutItems);
            this.itemsGrid = (GridView) rootView.findViewById(R.id.gvItems);
            this.moreLayout = rootView.findViewById(R.id.layoutMore);
            this.moreText = (TextView) rootView.findViewById(R.id.tvMore);
        }

        // bind expects the item to be an Items_Type_1130; the cast does not check the type first.
        final AlmanacPageInfoResult.Response.Items_Type_1130 cardData = (AlmanacPageInfoResult.Response.Items_Type_1130) data;
        bindCard(cardData);
    }

    /**
     * Safe to call again with new data: every section is set to either VISIBLE or GONE, so nothing
     * from a previous bind stays visible by mistake.
     */
    public void bindCard(AlmanacPageInfoResult.Response.Items_Type_1130 cardData) {
        if (cardData == null) {
            return;
        }

        final boolean hasTitle = !TextUtils.isEmpty(cardData.title);

        if (!hasTitle) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(cardData.title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        // The subtitle is shown only when there is a title, so a record with only a subtitle shows
        // neither line.
        if (!hasTitle || TextUtils.isEmpty(cardData.subtitle)) {
            this.subtitleView.setVisibility(View.GONE);
        } else {
            this.subtitleView.setText(cardData.subtitle);
            this.subtitleView.setVisibility(View.VISIBLE);
        }

        // The article row is shown when it has text or an image; with text and no image, the icon
        // is hidden and the text is still shown.
        if (cardData.info == null || (TextUtils.isEmpty(cardData.info.text) && TextUtils.isEmpty(cardData.info.image))) {
            this.articleLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(cardData.info.image)) {
                this.articleIcon.setVisibility(View.GONE);
            } else {
                articleIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(articleIcon)
                        .load(cardData.info.image)
                        .into(articleIcon);
            }
            this.articleTitle.setText(cardData.info.text);
            // The jump link is stored as the view tag; onClick reads it back. A null act leaves
            // the tag null, so a click does nothing.
            this.articleLayout.setTag(cardData.info.act);
            this.articleLayout.setOnClickListener(this);
            this.articleLayout.setVisibility(View.VISIBLE);
        }

        // The "more" row needs a non-empty act; a title alone is not enough to show it.
        if (cardData.more == null || TextUtils.isEmpty(cardData.more.act)) {
            this.moreLayout.setVisibility(View.GONE);
            clickReport = "";
        } else {
            this.moreText.setText(cardData.more.title);
            this.moreLayout.setTag(cardData.more.act);
            this.moreLayout.setOnClickListener(this);
            this.moreLayout.setVisibility(View.VISIBLE);
            clickReport = cardData.more.click_report;
        }

        List<AlmanacPageInfoResult.Response.Items_Type_1130.Tools> toolsList = cardData.tools;
        // 过滤缺少标题、图标或跳转链接的工具
        final int toolsSize = null == toolsList ? 0 : toolsList.size();
        // Goes backwards so that removing an item does not shift the items not yet checked. For
        // example, with three tools where index 1 has no icon, index 2 is kept, index 1 is
        // removed, and index 0 is still checked. This changes cardData.tools itself.
        for (int i = toolsSize - 1; i >= 0; i--) {
            AlmanacPageInfoResult.Response.Items_Type_1130.Tools tool = toolsList.get(i);
            if (TextUtils.isEmpty(tool.title) || TextUtils.isEmpty(tool.icon) || TextUtils.isEmpty(tool.act)) {
                toolsList.remove(i);
            }
        }
        if (toolsList == null || toolsList.size() == 0) {
            this.itemsLayout.setVisibility(View.GONE);
        } else {
            this.itemsLayout.setVisibility(View.VISIBLE);
            // The first time, the adapter is created and attached; after that, the existing
            // adapter is given the new filtered list.
            if (this.itemsGrid.getAdapter() == null) {
                if (toolsAdapter == null) {
                    toolsAdapter = new ToolsAdapter(toolsList);
                }
                this.itemsGrid.setAdapter(toolsAdapter);
            } else {
                toolsAdapter.setItems(toolsList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != v.getTag()) {
            final String act = v.getTag().toString();
            openUrl(v.getContext(), act);
            // The article row and the "more" row share this listener; only the "more" row sends a
            // click report.
            if (v == moreLayout) {
                UrlExposureTool.exposeUrl(clickReport);
            }
        }
    }

    private void openUrl(Context context, String url) {
        // If JumpUrlControl gives no intent for the link, nothing is started.
        final Intent intent = JumpUrlControl.getJumpIntent(context, url);
        if (null != intent) {
            context.startActivity(intent);
        }
    }

    /**
     * 工具网格适配器.
     */
    class ToolsAdapter extends BaseListAdapter<AlmanacPageInfoResult.Response.Items_Type_1130.Tools> {

        public ToolsAdapter(List<AlmanacPageInfoResult.Response.Items_Type_1130.Tools> items) {
            super(items, R.layout.almanac_layout_tools_item);
        }

        @Override
        protected void bindView(ViewHolder helper, int position, AlmanacPageInfoResult.Response.Items_Type_1130.Tools item) {
            ImageView iconView = (ImageView) helper.findView(R.id.ivIcon);
            TextView titleView = (TextView) helper.findView(R.id.tvName);

            ImageLoader.with(iconView)
                    .placeholder(R.drawable.more_service_default_icon)
                    .load(item.icon)
                    .into(iconView);

            titleView.setText(item.title);

            // Slot 0 holds the jump link and slot 1 the click report, and the click listener below
            // reads them back in the same order.
            helper.setTag(0, item.act);
            helper.setTag(1, item.click_report);
            helper.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expects the item view's tag to be its ViewHolder. Any failure, such as a
                    // null tag or a null report, is printed and the click is dropped without
                    // crashing.
                    try {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        String act = holder.getTag(0).toString();
                        openUrl(v.getContext(), act);
                        UrlExposureTool.exposeUrl(holder.getTag(1).toString());
                        Reporter.getInstance().reportAction("C108");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
