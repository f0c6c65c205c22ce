/*
 * Turns two parallel vectors, one of day records and one of almanac details, into list rows for
 * YijiActivity; position i in each belongs to the same day. The constructor resolves the row
 * colors once through applyTheme. getView reuses inflated rows through ViewHolder, fills in the
 * day's texts, highlights weekends using the presenter's isWeekend, and opens the day view on tap.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.theme.YijiActivityTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

import java.util.Date;
import java.util.Vector;

public class YijiAdapter extends BaseAdapter implements IThemeChangeAble {

    private LayoutInflater inflater;
    private Vector<YjcInfo> yjcInfos;
    private Vector<DateInfo> dates;
    private Context context;

    private YijiContract.Presenter presenter;

    public YijiAdapter(Context ctx, Vector<DateInfo> dates, Vector<YjcInfo> data, YijiContract.Presenter p) {
        context = ctx;
        this.dates = dates;
        yjcInfos = data;
        presenter = p;

        // applyTheme reads this.context, so the context must be stored before it runs. The colors
        // it sets are read by every getView call.
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        applyTheme(context);
    }

    @Override
    public int getCount() {
        // The count follows the detail vector. dates must hold at least as many entries, since
        // getView reads both at the same position.
        return yjcInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getYjcInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it only stays meaningful for this adapter's fixed
        // data.
        return position;
    }

    public YjcInfo getYjcInfo(int position) {
        return yjcInfos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The background color is applied only when a row is first inflated; recycled rows keep
        // the one they got then.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cui_item_yiji_list, null);
            ThemeUtil.applyGradientColor(convertView, ThemeSafeUtil.getAppearance(context).getSecondBoxBackgroundColor());
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final YjcInfo yjcInfo = yjcInfos.get(position);
        final DateInfo date = dates.get(position);

        // Both branches set all three colors, because a recycled row may still carry the colors of
        // the day it showed before.
        boolean isWeekend = presenter.isWeekend(date.toDate());
        if (isWeekend) {
            ThemeUtil.applyTextColor(holder.monthText, selectedDateColor);
            ThemeUtil.applyTextColor(holder.weekText, selectedYearWeekColor);
            ThemeUtil.applyTextColor(holder.yearText, selectedYearWeekColor);
        } else {
            ThemeUtil.applyTextColor(holder.monthText, normalColor);
            ThemeUtil.applyTextColor(holder.weekText, grayColor);
            ThemeUtil.applyTextColor(holder.yearText, grayColor);
        }
        holder.yearText.setText(date.year + "年");
        holder.monthText.setText(date.getDateTimeForMouthAndDay("%d月%d日"));

        // Shortens the weekday by replacing the first "星期" with "周", so 星期六 becomes 周六.
        String week = yjcInfo.getStrWeekDay().replaceFirst("星期", "周");
        holder.weekText.setText(week);

        String strNongLi = yjcInfo.getStrNoliInfo();
        // Drops the (大) and (小) markers from the lunar text; a null value is passed on as null.
        String lunar = strNongLi != null ? strNongLi.replace("(大)", "").replace("(小)", "") : strNongLi;

        holder.lunarText.setText(context.getString(R.string.cui_lunar_to_gregorian) + " " + lunar);

        holder.ganZhiText.setText(yjcInfo.getStrChineseEra() + " 属" + LunarUtil.getZodiacAnimal(date));
        holder.zhishenText.setText(context.getString(R.string.cui_zhishen_yiji) + yjcInfo.getStrZhiShen() + " " + context.getString(R.string.cui_jianchu_yiji) + yjcInfo.getStrJianChu());
        holder.xinSuText.setText(context.getString(R.string.cui_xingsu_yiji) + yjcInfo.getStr28Star());

        holder.daysLaterText.setText(getDaysLaterText(date));
        // The listener is set on every bind so that a recycled row opens the day it now shows.
        holder.yijiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CUIProxy.submitEvent(context, 10005);
                CUIProxy.getRouter().openCalendarDay(context, date);

            }
        });

        // These four colors are set only in the theme branch of applyTheme; without a theme item
        // they are null here.
        ThemeUtil.applyTextColor(holder.lunarText, lunarColor);
        ThemeUtil.applyTextColor(holder.ganZhiText, lunarColor);

        ThemeUtil.applyTextColor(holder.zhishenText, zhishenColor);
        ThemeUtil.applyTextColor(holder.xinSuText, zhishenColor);

        ThemeUtil.applyTextColor(holder.daysLaterText, afterTextColor);
        ThemeUtil.applyGradientColor(holder.daysLaterText, afterBackgroundColor);

        return convertView;
    }

    /**
     * Both dates are cut to year, month and day, and the millisecond gap is divided by one day's
     * length. Math.abs makes a day before today count the same as one after it. A gap of 0 gives
     * 今天, 1 gives 明天, and 3 gives 3天后.
     */
    private String getDaysLaterText(DateInfo dateInfo) {
        Date date = dateInfo.toDateByYMD();
        Date today = CalendarInfo.getToday().toDateByYMD();
        long diff = Math.abs(date.getTime() - today.getTime()) / (24 * 60 * 60 * 1000);
        return diff == 0 ? "今天" : diff == 1 ? "明天" : String.format("%d天后", diff);
    }

    public void applyTheme(Context context) {
        // With a theme item, every color is set: normal and lunar use the 75 level, gray and
        // zhishen use the 37 level, and the two highlight colors fall back to the orange
        // resources. Without one, only the two highlights, normal (opaque black) and gray are set.
        YijiActivityTheme appearance = (YijiActivityTheme) CUIProxy.getTheme().getThemeItem("YIJI_ACTIVITY");
        if (null != appearance) {
            SystemAppearance systemAppearance = ThemeSafeUtil.getAppearance(this.context);
            ColorElement level3Color = systemAppearance.getTextColor37();
            ColorElement level2Color = systemAppearance.getTextColor75();

            normalColor = level2Color;
            grayColor = level3Color;
            selectedDateColor = ResourceUtil.colorElementOrDefault(appearance.getItemDateSelectedTextColor(), ContextCompat.getColor(this.context, R.color.cui_orange));

            selectedYearWeekColor = ResourceUtil.colorElementOrDefault(appearance.getItemYearWeekSelectedTextColor(), ContextCompat.getColor(this.context, R.color.cui_orange_2));

            lunarColor = level2Color;
            zhishenColor = level3Color;
            afterBackgroundColor = ResourceUtil.colorElement(appearance.getItemDayAfterBackgroundColor());
            afterTextColor = ResourceUtil.colorElement(appearance.getItemDayAfterTextColor());
        } else {
            selectedDateColor = new ColorElement(ContextCompat.getColor(this.context, R.color.cui_orange));
            selectedYearWeekColor = new ColorElement(ContextCompat.getColor(this.context, R.color.cui_orange_2));

            normalColor = new ColorElement(0xFF000000);
            grayColor = new ColorElement(ContextCompat.getColor(this.context, R.color.cui_gray_2));
        }
    }

    /**
     * Caches a row's child views so that binding a recycled row avoids repeated lookups.
     */
    static class ViewHolder {
        LinearLayout yijiItem;
        TextView yearText;
        TextView monthText;
        TextView weekText;
        TextView lunarText;
        TextView ganZhiText;
        TextView zhishenText;
        TextView xinSuText;
        TextView daysLaterText;
        ImageView detailIcon;

        ViewHolder(View convertView) {
            yijiItem = convertView.findViewById(R.id.yiji_item);
            yearText = convertView.findViewById(R.id.year);
            monthText = convertView.findViewById(R.id.month);
            weekText = convertView.findViewById(R.id.week);
            lunarText = convertView.findViewById(R.id.nongli);
            ganZhiText = convertView.findViewById(R.id.tgdz);
            zhishenText = convertView.findViewById(R.id.zhishen);
            xinSuText = convertView.findViewById(R.id.xinsu);

            daysLaterText = convertView.findViewById(R.id.days_later);
            detailIcon = convertView.findViewById(R.id.detail);
        }
    }

    private ColorElement selectedDateColor;
    private ColorElement selectedYearWeekColor;
    private ColorElement normalColor;
    private ColorElement grayColor;
    private ColorElement lunarColor;
    private ColorElement zhishenColor;
    private ColorElement afterTextColor;
    private ColorElement afterBackgroundColor;
}
