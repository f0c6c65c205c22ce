/*
 * Binds lunar-hour items to list rows and colors each row from the app theme, building on
 * BaseQuickAdapter. The constructor calls applyTheme, which fills every ColorElement field.
 * Binding goes from the library's convert to bindViewHolder, which reads those fields, so
 * applyTheme must run before any row is bound. Holder creation sets a typeface from an asset on
 * the hour-name and badge views. During binding, the item's auspicious flag picks the badge text
 * and colors, and its selected flag picks the highlight colors for the rest of the row.
 */
package com.peltaren.calendar.UI.huangli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.UI.theme.LunarHourDetailActivityTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

public class LunarHourDetailAdapter extends BaseQuickAdapter<LunarHourDetailItemEntity, BaseViewHolder>
                                    implements IThemeChangeAble {

    /**
     * Color fields are null until applyTheme runs, and bindViewHolder calls getValue on each one.
     */
    private ColorElement lunarNameColor;
    private ColorElement lunarNameSelectedColor;
    private ColorElement titleColor;
    private ColorElement titleSelectedColor;
    private ColorElement jiBackgroundColor;
    private ColorElement xiongBackgroundColor;
    private ColorElement jiTextColor;
    private ColorElement xiongTextColor;
    private ColorElement contentColor;
    private ColorElement contentSelectedColor;
    private ColorElement contentBackgroundColor;
    private ColorElement contentSelectedBackgroundColor;
    private ColorElement rootBackgroundColor;
    private ColorElement rootSelectedBackgroundColor;

    @Override
    protected void convert(BaseViewHolder holder, LunarHourDetailItemEntity item) {
        bindViewHolder(holder, item);
    }

    public LunarHourDetailAdapter(Context context) {
        // No data list is passed, so the adapter starts without rows until data is supplied
        // through the library's data methods.
        super(R.layout.cui_cell_lunar_hour_detail, null);
        // This must come before any binding, because bindViewHolder dereferences every color
        // field.
        applyTheme(context);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        TextView tvLunarName = viewHolder.getView(R.id.tv_lunarName);
        TextView tvJiXiong = viewHolder.getView(R.id.tv_jixiong);
        // The font is loaded from assets each time a holder is created, not once per adapter, and
        // both the hour name and the 吉/凶 badge use it.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/hlrl.ttf");
        tvLunarName.setTypeface(typeface);
        tvJiXiong.setTypeface(typeface);
        return viewHolder;
    }

    protected void bindViewHolder(BaseViewHolder holder, LunarHourDetailItemEntity item) {
        Context context = holder.itemView.getContext();
        // For a hour name "甲子", the label becomes "甲子时" and hourName2 becomes "子时", because
        // substring(1) drops the first character. A null name throws at the substring call, and so
        // does an empty one.
        String hourName = item.getHourName() + "时";
        String hourName2 = item.getHourName().substring(1) + "时";
        holder.setText(R.id.tv_lunarName, hourName);
        holder.setText(R.id.tv_jixiong, item.isAuspicious() ? "吉" : "凶");
        // The title string resource is formatted with three arguments, in order: the short hour
        // name, the subtitle and the detail.
        String title = context.getResources().getString(R.string.cui_cell_lunar_hour_title,
                                                        hourName2, item.getSubtitle(), item.getDetail());
        holder.setText(R.id.tv_title, title);
        holder.setText(R.id.tv_content, item.getContent());

        // The badge background and text color are both chosen from the same auspicious flag, so
        // they always stay consistent.
        if (item.isAuspicious()) {
            ThemeUtil.applyBackgroundColor(holder.getView(R.id.tv_jixiong), jiBackgroundColor);
        } else {
            ThemeUtil.applyBackgroundColor(holder.getView(R.id.tv_jixiong), xiongBackgroundColor);
        }

            holder.setTextColor(R.id.tv_jixiong, item.isAuspicious() ? jiTextColor.getValue() : xiongTextColor.getValue());

        // Each branch sets all five color properties, because recycled holders would otherwise
        // keep the previous row's selected or normal look.
        if (item.isSelected()) {
            holder.setTextColor(R.id.tv_lunarName, lunarNameSelectedColor.getValue());
            holder.setTextColor(R.id.tv_title, titleSelectedColor.getValue());
            holder.setTextColor(R.id.tv_content, contentSelectedColor.getValue());
            ThemeUtil.applyBackgroundColor(holder.getView(R.id.tv_content), contentSelectedBackgroundColor);
            holder.setBackgroundColor(R.id.fl_root, rootSelectedBackgroundColor.getValue());
        } else {
            holder.setTextColor(R.id.tv_lunarName, lunarNameColor.getValue());
            holder.setTextColor(R.id.tv_title, titleColor.getValue());
            holder.setTextColor(R.id.tv_content, contentColor.getValue());
            ThemeUtil.applyBackgroundColor(holder.getView(R.id.tv_content), contentBackgroundColor);
            holder.setBackgroundColor(R.id.fl_root, rootBackgroundColor.getValue());
        }
    }

    /**
     * Derives every row color, using the theme item's value where one is present and a resource or
     * literal default otherwise. The normal title color comes from the system appearance and falls
     * back to a color resource.
     */
    public void applyTheme(Context context) {
        SystemAppearance systemTheme = ThemeSafeUtil.getAppearance(context);
        ColorElement titleColor = systemTheme.getTextColor100();
        if (titleColor == null) {
            titleColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_normal));
        }
        systemTheme.getActivityBackgroundColor();

        // The theme item is looked up by key and cast. When it is absent, all colors come from the
        // fixed defaults below.
        LunarHourDetailActivityTheme theme = (LunarHourDetailActivityTheme) CUIProxy
                .getTheme().getThemeItem("LUNAR_HOUR_DETAIL_ACTIVITY");
        if (theme == null) {
            // The lunar name and the title share one ColorElement instance for their normal color.
            this.lunarNameColor = titleColor;
            this.lunarNameSelectedColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_normal));
            this.titleColor = titleColor;
            this.titleSelectedColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_current));
            // These ARGB literals are the same values the themed branch uses as fallbacks, so a
            // theme that omits a color looks like no theme at all.
            this.jiBackgroundColor = ResourceUtil.colorElement("#ffe99b62");
            this.xiongBackgroundColor = ResourceUtil.colorElement("#ff9a9a9a");
            // Badge text is white for both outcomes, whether or not a theme is present.
            this.jiTextColor = new ColorElement(Color.WHITE);
            this.xiongTextColor = new ColorElement(Color.WHITE);
            this.contentColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_normal));
            this.contentSelectedColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_current));
            this.contentBackgroundColor = ResourceUtil.colorElement("#fff8f8f8");
            this.contentSelectedBackgroundColor = ResourceUtil.colorElement("#ffece8e0");
            this.rootBackgroundColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_normal));
            this.rootSelectedBackgroundColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_current));
        } else {
            this.lunarNameColor = titleColor;
            // Each colorElementOrDefault call keeps the theme's value when it has one. Otherwise
            // it uses the same resource or literal as the unthemed branch.
            this.lunarNameSelectedColor = ResourceUtil.colorElementOrDefault(theme.getItemLeftTitleSelectedColor(), ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_normal));
            this.titleColor = titleColor;
            this.titleSelectedColor = ResourceUtil.colorElementOrDefault(theme.getItemRightTitleSelectedColor(), ContextCompat.getColor(context, R.color.cui_cell_hour_detail_title_current));
            this.jiBackgroundColor = ResourceUtil.colorElementOrDefault(theme.getItemJiBackgroundColor(), ResourceUtil.parseColor("#ffe99b62"));
            this.xiongBackgroundColor = ResourceUtil.colorElementOrDefault(theme.getItemXiongBackgroundColor(), ResourceUtil.parseColor("#ff9a9a9a"));
            this.jiTextColor = new ColorElement(Color.WHITE);
            this.xiongTextColor = new ColorElement(Color.WHITE);
            this.contentColor = ResourceUtil.colorElementOrDefault(theme.getItemRightContentNormalTextColor(), ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_normal));
            this.contentSelectedColor = ResourceUtil.colorElementOrDefault(theme.getItemRightContentSelectorTextColor(), ContextCompat.getColor(context, R.color.cui_cell_hour_detail_translation_current));
            this.contentBackgroundColor = ResourceUtil.colorElementOrDefault(theme.getItemRightContentNormalBackgroundColor(), ResourceUtil.parseColor("#fff8f8f8"));
            this.contentSelectedBackgroundColor = ResourceUtil.colorElementOrDefault(theme.getItemRightContentSelectedBackgroundColor(), ResourceUtil.parseColor("#ffece8e0"));
            this.rootBackgroundColor = ResourceUtil.colorElementOrDefault(theme.getItemBackgroundNormalColor(), ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_normal));
            this.rootSelectedBackgroundColor = ResourceUtil.colorElementOrDefault(theme.getItemBackgroundSelectorColor(), ContextCompat.getColor(context, R.color.cui_cell_hour_detail_bg_current));
        }

    }
}
