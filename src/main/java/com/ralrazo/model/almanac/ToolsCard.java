/*
 * Renders one almanac card of type 1130: an optional title and subtitle, an optional style block,
 * an optional more link and a grid of tool shortcuts. setModel relies on the views found in
 * onAttach. It picks an article, single-image or two-image style from the item's info, drops
 * incomplete tools and gives the rest to a ToolAdapter. Each click target stores its jump URL as a
 * tag, which click handlers open through JumpUrlControl while reporting the stored click URL
 * through UrlExposureTool. applyTheme updates a text colour shared with the article style and the
 * adapter.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.utils.image.ImageUtil;

import java.util.List;

public class ToolsCard extends AlmanacBaseCard implements View.OnClickListener{
    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup styleContainer;
    private BaseStyle currentStyle = null;
    private ToolAdapter toolAdapter;
    private View itemsLayout;
    private GridView itemsGrid;
    private TextView moreView;
    /**
     * Report URL of the current more link, taken from more.click_report, which
     * FortuneViewProcessor.handleResult stamps. It is empty while the link is hidden.
     */
    private String moreClickReport;

    /**
     * White until applyTheme supplies the theme's colour. The article style and the tool adapter
     * read it.
     */
    private int textColor = Color.parseColor("#FFFFFF");

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);

        // Every later method uses these views, so onAttach must run before setModel or applyTheme.
        rootView = View.inflate(context, R.layout.almanac_card_tools, null);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        subtitleView = (TextView) rootView.findViewById(R.id.tvSubTitle);
        styleContainer = (ViewGroup) rootView.findViewById(R.id.layoutStyleContainer);
        itemsLayout = rootView.findViewById(R.id.layoutItems);
        itemsGrid = (GridView) rootView.findViewById(R.id.gvItems);
        moreView = (TextView) rootView.findViewById(R.id.tvMore);
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems item) {
        super.setModel(item);

        // A null item leaves all views as they were. Any non-null item must be of type 1130 for
        // this cast to succeed.
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130 item1130 = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130) item;

        if (item1130 != null) {
            //是否有标题文本，是否有副标题文本
            boolean hasTitle = !TextUtils.isEmpty(item1130.title);

            if (!hasTitle) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(item1130.title);
                titleView.setVisibility(View.VISIBLE);
            }
            // The subtitle is shown only together with a title.
            if (hasTitle && !TextUtils.isEmpty(item1130.subtitle)) {
                subtitleView.setText(item1130.subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            //模块样式：11：图文 12：图片 13：双图片
            styleContainer.removeAllViews();
            // Cleared before the switch, so a style from the previous model is never rebound.
            currentStyle = null;
            if (item1130.info != null) {
                // A style is used only when it has content: 11 needs text or an image, 12 an
                // image, and 13 a non-null imageItems list. For example, style 12 with an empty
                // image leaves currentStyle null and hides the container, as do unknown style
                // values.
                switch (item1130.info.style) {
                    case 11:
                        if (!TextUtils.isEmpty(item1130.info.text) || !TextUtils.isEmpty(item1130.info.image)) {
                            currentStyle = new StyleArticle(styleContainer);
                        }
                        break;
                    case 12:
                        if (!TextUtils.isEmpty(item1130.info.image)) {
                            currentStyle = new StyleImage(styleContainer);
                        }
                        break;
                    case 13:
                        if (item1130.info.imageItems != null) {
                            currentStyle = new StyleImages(styleContainer);
                        }
                        break;
                }
            }

            if (currentStyle == null) {
                styleContainer.setVisibility(View.GONE);
            } else {
                styleContainer.setVisibility(View.VISIBLE);
                styleContainer.addView(currentStyle.getView());
                // setInfo must come before bindContent, because bindContent reads info.
                currentStyle.setInfo(item1130.info);
                currentStyle.bindContent();
            }



            if (item1130.more == null || TextUtils.isEmpty(item1130.more.act)) {
                moreView.setVisibility(View.GONE);
                moreClickReport = "";
            } else {
                // Without a title, the title view becomes INVISIBLE instead of GONE, so it still
                // takes its layout space.
                if (!hasTitle) {
                    titleView.setVisibility(View.INVISIBLE);
                }
                moreView.setText(item1130.more.title);
                // The tag carries the jump URL that onClick reads.
                moreView.setTag(item1130.more.act);
                moreView.setOnClickListener(this);
                moreView.setVisibility(View.VISIBLE);
                moreClickReport = item1130.more.click_report;
            }

            List<AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools> items = item1130.tools;
            int size = items == null ? 0 : items.size();
            // Walks backwards, so removing an entry does not shift entries still to be checked.
            // Removal changes the model's own tools list. Example: with three tools and index 1
            // incomplete, removing it leaves index 0 unchanged for the next step.
            for(int i = size - 1; i>=0; i--) {
                AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools tool =
                        items.get(i);
                if (TextUtils.isEmpty(tool.title) || TextUtils.isEmpty(tool.icon) || TextUtils.isEmpty(tool.act)) {
                    items.remove(i);
                }
            }

            if (items == null || items.size() == 0) {
                itemsLayout.setVisibility(View.GONE);
                return;
            } else {
                itemsLayout.setVisibility(View.VISIBLE);
            }

            // The adapter is created once and set on the grid only while the grid has none. Later
            // models just swap the list through setItems.
            if(itemsGrid.getAdapter() == null){
                if(toolAdapter == null) {
                    toolAdapter = new ToolAdapter(items);
                }
                toolAdapter.textColor = textColor;
                itemsGrid.setAdapter(toolAdapter);
            }else {
                toolAdapter.setItems(items);
            }
        }
    }

    @Override
    public void applyTheme(ThemeConfig themeConfig) {
        super.applyTheme(themeConfig);
        // Color.parseColor throws IllegalArgumentException on a malformed theme colour string.
        textColor = Color.parseColor(themeConfig.almanacPage.normalTextColor);
        int secondColor = Color.parseColor(themeConfig.almanacPage.normalTextColor2);
        titleView.setTextColor(textColor);
        if(currentStyle != null){
            // Rebinding lets StyleArticle reapply the new textColor. The other styles only rebind
            // their images.
            currentStyle.bindContent();
        }
        subtitleView.setTextColor(secondColor);
        moreView.setTextColor(secondColor);
        if(toolAdapter != null) {
            // notifyDataSetChanged rebinds the grid cells so their names pick up the new colour.
            toolAdapter.textColor = textColor;
            toolAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // A tagged view holds a jump URL, which lookupDrawableId opens with no title or icon. Only
        // the more link also reports a click URL; grid items use their own listener in
        // ToolAdapter.
        if (view.getTag() != null) {
            String act = view.getTag().toString();
            lookupDrawableId(view.getContext(), act);
            if (view == moreView) {
                //上报点击
                UrlExposureTool.exposeUrl(moreClickReport);
            }
        }
    }

    private void openUrlWithTitle(Context context, String url, String tile, String icon) {
        // When getJumpIntent returns null, nothing is started.
        Intent intent = JumpUrlControl.getJumpIntent(context, url);
        if (intent != null) {
            WebViewActivityForJS.setTitleAndIcon(intent, tile, icon);
            context.startActivity(intent);
        }
    }

    private void lookupDrawableId(Context context, String url) {
        // Opens url with a null title and icon.
        openUrlWithTitle(context, url, null, null);
    }

    class StyleArticle extends BaseStyle {
        private View articleLayout;
        private ImageView articleIcon;
        private TextView articleTitle;

        public StyleArticle(ViewGroup parent) {
            super(parent.getContext());

            // Inflated with the parent only for layout params, not attached. setModel adds the
            // view to styleContainer.
            styleView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.almanac_card_tools_article, parent, false);

            articleLayout = styleView.findViewById(R.id.layoutArticle);
            articleIcon = (ImageView) styleView.findViewById(R.id.ivArticleIcon);
            articleTitle = (TextView) styleView.findViewById(R.id.tvArticleTitle);
        }

        @Override
        void bindContent() {
            // Applies the current textColor on every bind; this is how applyTheme's rebind reaches
            // the article title.
            applyTextColor();
            if (TextUtils.isEmpty(info.image)) {
                articleIcon.setVisibility(View.GONE);
            } else {
                articleIcon.setVisibility(View.VISIBLE);
                ImageUtil.withView(articleIcon).url(info.image).intoView(articleIcon);
            }
            articleTitle.setText(info.text);

            // The whole article row is the click target, with info.act as its jump URL.
            articleLayout.setTag(info.act);
            articleLayout.setOnClickListener(ToolsCard.this);
            articleLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void applyTextColor(){
            super.applyTextColor();
            articleTitle.setTextColor(textColor);
        }
    }

    class StyleImage extends BaseStyle {
        private ImageView imageView;

        public StyleImage(ViewGroup parent) {
            super(parent.getContext());

            styleView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.almanac_card_tools_image_single, parent, false);

            imageView = (ImageView) styleView.findViewById(R.id.ivImage);
        }

        @Override
        void bindContent() {
            // With no image, the view is hidden and gets no new tag or listener.
            if (TextUtils.isEmpty(info.image)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setTag(info.act);
                imageView.setOnClickListener(ToolsCard.this);
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.withView(imageView).originalSize().url(info.image).intoView(imageView);
            }
        }
    }

    class StyleImages extends BaseStyle {
        //左侧和右侧图片
        private ImageView[] imageViews;

        public StyleImages(ViewGroup parent) {
            super(parent.getContext());

            styleView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.almanac_card_tools_images, parent, false);

            imageViews = new ImageView[]{
                    // 左侧图片
                    (ImageView) styleView.findViewById(R.id.ivImage),
                    //右侧图片
                    (ImageView) styleView.findViewById(R.id.ivImage2)
            };
        }

        @Override
        void bindContent() {
            if (info!=null && info.imageItems!=null) {
                int i = 0;
                // Pairs imageItems in order with the left, then the right image view, so at most
                // two are used. Example: one item fills the left view, and the next loop gives the
                // right view an empty tag and no listener.
                for (; i < info.imageItems.size() && i < imageViews.length; i++) {
                    AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Info.ImageItems item = info.imageItems.get(i);
                    ImageView view = imageViews[i];
                    view.setTag(item.act);
                    view.setOnClickListener(ToolsCard.this);
                    ImageUtil.withContext(context).originalSize()
                            .url(item.image).intoView(view);
                }

                for (; i < imageViews.length; i++) {
                    ImageView view = imageViews[i];
                    view.setTag("");
                    view.setOnClickListener(null);
                }
            }

        }
    }

    /**
     * Each subclass inflates styleView in its constructor. setInfo must be called before
     * bindContent, and applyTextColor does nothing unless a subclass overrides it.
     */
    abstract class BaseStyle {
        protected View styleView;
        protected AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Info info;
        protected Context context;

        public BaseStyle(Context context) {
            this.context = context;
        }

        public void applyTextColor() {
        }

        abstract void bindContent();

        public View getView() {
            return styleView;
        }

        public void setInfo(AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Info info) {
            this.info = info;
        }
    }

    class ToolAdapter extends EasyBaseAdapter<AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools> {
        /**
         * Set by ToolsCard before the adapter is attached and again on each applyTheme, then
         * applied to every bound name.
         */
        int textColor;

        public ToolAdapter(List<AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools> datas) {
            super(datas, R.layout.almanac_layout_tools_item);
        }

        @Override
        protected void bindView(EasyViewHolder holder, int position, final AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.Tools tool){
            ImageView iconView = (ImageView) holder.findView(R.id.ivIcon);
            TextView nameView = (TextView) holder.findView(R.id.tvName);

            ImageUtil.withView(iconView).loadingPlaceholder(R.drawable.more_service_default_icon).url(tool.icon)
                    .intoView(iconView);
            nameView.setText(tool.title);
            nameView.setTextColor(textColor);


            // Slot 0 holds the jump URL and slot 1 the click-report URL stamped by handleResult.
            // The click listener reads both back through the holder.
            holder.setTag(0, (Object) tool.act);
            holder.setTag(1, (Object) tool.click_report);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        //跳转、上报点击
                        EasyViewHolder holder = (EasyViewHolder) view.getTag();
                        String url = holder.getTag(0).toString();
                        // The title and icon come from the tool captured at bind time, while the
                        // URL comes from the holder's tag.
                        openUrlWithTitle(view.getContext(), url, tool.title, tool.icon);
                        UrlExposureTool.exposeUrl(holder.getTag(1).toString());
                        Reporter.getInstance().reportAction("C108");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
