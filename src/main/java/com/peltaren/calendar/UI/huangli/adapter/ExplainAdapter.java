/*
 * Feeds a RecyclerView with almanac explanation rows: an optional yi/ji header row, one card per
 * entry listing its HuangLiExplainInfo rows, then an optional bottom ad and a tall blank footer.
 * getItemViewType maps each position to one of four view types, onCreateViewHolder inflates and
 * colors the matching layout, and onBindViewHolder hands the list entry at the same position to
 * the holder. Theme colors and icons are read once by loadTheme in the constructor and are later
 * read by the holders. The bottom ad loads asynchronously, and its callback calls
 * notifyDataSetChanged so the row count and view types, which both ask bottomAd.hasAd(), are
 * worked out again.
 */
package com.peltaren.calendar.UI.huangli.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.theme.ExplainActivityTheme;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.List;
import java.util.Vector;

public class ExplainAdapter extends RecyclerView.Adapter implements IThemeChangeAble {
    private boolean hasHeader;
    /**
     * Size of listData taken once in the constructor; getItemCount and getItemViewType use it, so
     * a later change to the list's length is not seen by the adapter.
     */
    private int itemCount;
    /**
     * Each entry is ((title, intro), payload). For a common row the payload is a Vector of
     * HuangLiExplainInfo; for the header row it is a Pair of two such Vectors, yi then ji.
     */
    private List<Pair<Pair<String, String>, Object>> items;
    private Context context;
    private HuangliBottomAd bottomAd = new HuangliBottomAd();

    private ColorElement mainColor;

    public ExplainAdapter(UICommonBaseActivity activity, List<Pair<Pair<String, String>, Object>> listData, boolean hasHeader) {
        items = listData;
        this.hasHeader = hasHeader;
        itemCount = listData.size();
        this.context = activity;
        // loadTheme has to run before any view holder is built, because the holder constructors
        // and row builders read mainColor and the yi/ji colors and icons.
        loadTheme(context);
        bottomAd.loadAd(activity, new HuangliBottomAd.HuangliBottomAdLoadListener() {
            @Override
            public void onAdLoaded(boolean isSuccess, HuangliBottomAd ad) {
                // Runs whether or not loading succeeded; the refresh lets getItemCount add the ad
                // row once hasAd() turns true.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final SystemAppearance appearance = ThemeSafeUtil.getAppearance(context);

        if (0 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cui_explain_yiji, parent, false);
            ThemeUtil.applyGradientColor(v.findViewById(R.id.dividing_line), appearance.getDividingLineColor());
            return new YijiItemViewHolder(v);
        } else if (1 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cui_explain_common, parent, false);
            adjustMargins(((TextView) v.findViewById(R.id.detail)));
            ThemeUtil.applyGradientColor(v.findViewById(R.id.dividing_line), appearance.getDividingLineColor());
            ThemeUtil.applyGradientColor(v.findViewById(R.id.detail_line), appearance.getDividingLineColor());
            return new ItemViewHolder(v);
        } else if (2 == viewType) {
            if (!hasHeader) {
                bottomAd.adjustSpacerHeight(parent);
            }
            return bottomAd.createViewHolder(parent.getContext(), parent);
        } else {
            View insertFooterView = new View(parent.getContext());
            // The footer is three quarters of the screen height less 55 dp. Example: a 1920 px
            // tall screen where 55 dp converts to 165 px gives (1920 - 165) / 4 * 3 = 1316.25,
            // truncated to 1316 px.
            int h = (int) (((context.getResources().getDisplayMetrics().heightPixels - UiKit.dpToPx(context, 55)) / 4f) * 3f);
            insertFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            return new FooterViewHolder(insertFooterView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding. Types 0 and 1 read items at the adapter position itself, so
        // with a header the header row is items[0] rather than an extra entry. Type 2 is filled by
        // the ad object.
        switch (getItemViewType(position)) {
            case 3:
                break;
            case 1:
                ((ItemViewHolder) holder).bind(position, items.get(position));
                break;
            case 0:
                ((YijiItemViewHolder) holder).bind(position, items.get(position));
                break;
            case 2:
                bottomAd.bindViewHolder(context, holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row and a loaded ad adds one more. Example: 5 entries with a header
        // and an ad give 7 rows.
        int count = itemCount;
        if (hasHeader) {
            ++count;
        }
        if (bottomAd.hasAd()) {
            ++count;
        }
        return count;
    }

    // 0: yi/ji header, 1: common item, 2: bottom ad, 3: footer
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 0;
        }
        // Position itemCount is the first slot past the entries: the ad if one is loaded, else the
        // footer. Because getItemCount adds rows only for the header and the ad, a footer appears
        // only with a header. For example, 5 entries with a header and no ad give 6 rows with the
        // footer at 5, while 5 entries with no header and no ad give 5 rows and no footer.
        if (position == itemCount) {
            return (bottomAd.hasAd()) ? 2 : 3;
        }
        // Only positions below itemCount reach this test, since equality was handled above, so
        // these are common rows.
        if (position <= itemCount) {
            return 1;
        }
        // Positions past itemCount are footers. For example, with 5 entries, a header and an ad,
        // position 6 ends up here.
        return 3;
    }


    /**
     * Holder for a common entry: a title, an optional intro with its separator line, and a
     * container refilled on each bind with one row per HuangLiExplainInfo.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout            container;
        private LayoutInflater          inflater;
        private TextView                titleView;
        private TextView detailView;
        private View detailLine;


        public ItemViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.container);
            titleView = (TextView) view.findViewById(R.id.title);
            detailView = (TextView) view.findViewById(R.id.detail);
            detailLine= view.findViewById(R.id.detail_line);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            TextView mainTitleView = (TextView) view.findViewById(R.id.title);
            ThemeUtil.applyTextColor(mainTitleView, mainColor);

        }

        public void bind(int position, Pair<Pair<String, String>, Object> data) {
            try {
                String title = data.first.first;
                String intro = data.first.second;
                titleView.setText(title);
                // An empty or null intro hides both the detail text and its line. The else branch
                // shows them again, because a recycled holder may have hidden them for an earlier
                // entry.
                if (TextUtils.isEmpty(intro)) {
                    detailView.setVisibility(View.GONE);
                    detailLine.setVisibility(View.GONE);
                } else {
                    detailView.setVisibility(View.VISIBLE);
                    detailLine.setVisibility(View.VISIBLE);
                    detailView.setText(intro);

                    ThemeUtil.applyTextColor(detailView, ThemeSafeUtil.getAppearance(context).getTextColor56());
                }

                // A recycled holder still holds the previous entry's rows, so they are cleared
                // before the new ones are added.
                container.removeAllViews();
                // A null or non-Vector payload throws here or in the loop. The catch below logs it
                // and leaves the title and intro already set, with the container empty.
                Vector<HuangLiExplainInfo> infos = (Vector<HuangLiExplainInfo>) data.second;
                for (HuangLiExplainInfo info : infos) {
                    addItemView(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void addItemView(HuangLiExplainInfo info) {
            // Inflating without a parent drops the layout's root layout params, so explicit
            // MATCH_PARENT/WRAP_CONTENT params are given to addView below.
            View rowView = inflater.inflate(R.layout.cui_explain_common_item, null);
            final SystemAppearance appearance = ThemeSafeUtil.getAppearance(context);
            adjustMargins(((TextView) rowView.findViewById(R.id.detail)));
            ThemeUtil.applyGradientColor(rowView.findViewById(R.id.dividing_line), appearance.getDividingLineColor());
            TextView nameView = ((TextView) rowView.findViewById(R.id.name));
            String noun = info.getNoun();
            // The noun is trimmed and followed by a full-width colon; a null noun yields a label
            // of just the colon.
            nameView.setText((noun != null ? noun.trim() : "") + "：");
            String describe = info.getDescribe();

            String detail = describe != null ? describe.trim() : "";
            final TextView detailView = ((TextView) rowView.findViewById(R.id.detail));
            detailView.setText(detail);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(rowView, params);

            ThemeUtil.applyTextColor(nameView, appearance.getTextColor75());
            ThemeUtil.applyTextColor(detailView, appearance.getTextColor56());
        }
    }

    /**
     * Holder for the header row. Its payload is a Pair of yi and ji lists, rendered into one
     * container with the yi rows first.
     */
    class YijiItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private LayoutInflater inflater;


        public YijiItemViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.container);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView tvFirst = (TextView) view.findViewById(R.id.tv_first_title);
            ThemeUtil.applyTextColor(tvFirst, mainColor);
        }

        public void bind(int position, Pair<Pair<String, String>, Object> data) {
            try {
                // A payload that is not a Pair leaves the container as it was, including any rows
                // from an earlier bind of this holder.
                if (data.second instanceof Pair) {
                    container.removeAllViews();
                    Pair<Vector<HuangLiExplainInfo>, Vector<HuangLiExplainInfo>> infos = (Pair<Vector<HuangLiExplainInfo>, Vector<HuangLiExplainInfo>>) data.second;
                    Vector<HuangLiExplainInfo> first = infos.first;

                    int i = 0;
                    for (HuangLiExplainInfo info : first) {
                        // Only the first row of each list gets the icon, so each group is marked
                        // once. The third argument picks the yi or ji title color and icon.
                        addItemView(info, i == 0, true);
                        i++;
                    }

                    Vector<HuangLiExplainInfo> second = infos.second;
                    int j = 0;
                    for (HuangLiExplainInfo info : second) {
                        addItemView(info, j == 0, false);
                        j++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void addItemView(HuangLiExplainInfo info, boolean isFirst, boolean isYijiAdd) {
            View rowView = inflater.inflate(R.layout.cui_explain_yiji_item, null);
            final SystemAppearance appearance = ThemeSafeUtil.getAppearance(context);
            adjustMargins(((TextView) rowView.findViewById(R.id.detail)));
            ThemeUtil.applyGradientColor(rowView.findViewById(R.id.dividing_line), appearance.getDividingLineColor());
            ImageView imageView = ((ImageView) rowView.findViewById(R.id.icon));
            String noun = info.getNoun();
            TextView nameView = ((TextView) rowView.findViewById(R.id.name));
            nameView.setText((noun != null ? noun.trim() : "") + "：");

            if (isYijiAdd) {
                ThemeUtil.applyTextColor(nameView, yiTitleColor);
            } else {
                ThemeUtil.applyTextColor(nameView, jiTitleColor);
            }

            if (isFirst) {
                imageView.setVisibility(View.VISIBLE);
                if (isYijiAdd) {
                    ThemeUtil.applyImageRes(imageView, yiIcon);
                } else {
                    ThemeUtil.applyImageRes(imageView, jiIcon);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }

            String describe = info.getDescribe();
            TextView detailView = ((TextView) rowView.findViewById(R.id.detail));
            detailView.setText(describe);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(rowView, params);

            ThemeUtil.applyTextColor(detailView, appearance.getTextColor56());
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    //  theme
    private ResElement yiIcon;
    private ResElement jiIcon;

    private ColorElement yiTitleColor;
    private ColorElement jiTitleColor;

    /**
     * Reads the EXPLAIN_ACTIVITY theme item. Without it, fixed drawables and colors are used. With
     * it, each icon and yi/ji color falls back to those same defaults through ResourceUtil, while
     * mainColor comes from the system appearance instead.
     */
    public void loadTheme(Context context) {
        ExplainActivityTheme theme = (ExplainActivityTheme) CUIProxy.getTheme().getThemeItem("EXPLAIN_ACTIVITY");
        if (theme == null) {
            yiIcon = new ResElement(R.drawable.cui_icon_yi);
            jiIcon = new ResElement(R.drawable.cui_icon_ji);
            yiTitleColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_main_color));
            jiTitleColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_black));
            mainColor = new ColorElement(ContextCompat.getColor(context,  R.color.cui_main_color));
        } else {
            yiIcon = ResourceUtil.resElementOrDefault(context, theme.getYiIconDrawableId(), R.drawable.cui_icon_yi);
            jiIcon = ResourceUtil.resElementOrDefault(context, theme.getJiIconDrawableId(), R.drawable.cui_icon_ji);
            yiTitleColor = ResourceUtil.colorElementOrDefault(theme.getYiTitleColor(), ContextCompat.getColor(context, R.color.cui_main_color));
            jiTitleColor = ResourceUtil.colorElementOrDefault(theme.getJiTitleColor(), ContextCompat.getColor(context, R.color.cui_black));
            mainColor = ThemeSafeUtil.getAppearance(context).getMainColor();
        }
    }

    /**
     * Applied to detail text views only when the adapter has a header, and the cast requires the
     * view's parent to be a LinearLayout. The margins are 20, 8, 45 and 4 dp for left, top, right
     * and bottom.
     */
    public void adjustMargins(TextView v) {
        if (hasHeader) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.setMargins(UiKit.dpToPx(context, 20), UiKit.dpToPx(context, 8), UiKit.dpToPx(context, 45), UiKit.dpToPx(context, 4));
            v.setLayoutParams(params);
        }
    }
}
