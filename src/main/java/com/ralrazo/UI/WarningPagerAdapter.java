/*
 * Feeds a ViewPager one page per weather warning, reusing three inflated detail views in rotation.
 * setWarnings swaps in the list, and a later notifyDataSetChanged makes the pager pick it up.
 * instantiateItem picks a cached view by position, fills it through bindWarning with title, text,
 * icon, guidance and a colour-level background, and adds it to the pager. The pendingRefresh
 * counter makes the following item-position queries report pages as gone, so existing pages are
 * rebuilt with the new data.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.weather.WeatherIconMapper;

import java.util.ArrayList;

public class WarningPagerAdapter extends PagerAdapter {

    private ArrayList<WarningInfo> warnings;
    /**
     * Three-slot view cache; page n uses slot n % 3, so pages 0 and 3 share one view.
     */
    private View[] views = new View[3];
    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE after a data
     * change.
     */
    private int pendingRefresh = 0;
    private Context context;

    public WarningPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return warnings == null ? 0 : warnings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bindWarning(View view, int position) {
        WarningInfo warningInfo = warnings.get(position);

        TextView warningTitle = (TextView) view.findViewById(R.id.warning_detail_title);
        warningTitle.setText(warningInfo.getWeather() + warningInfo.getColor() +
                context.getResources().getString(R.string.warning_txt));

        TextView warningContent = (TextView) view.findViewById(R.id.warning_detail_content);
        warningContent.setText(warningInfo.getContent());

        WeatherIconMapper weatherIconMapper = WeatherIconMapper.getInstance(context);
        ImageView imageView = (ImageView) view.findViewById(R.id.warning_detail_icon);
        int icon = weatherIconMapper.getWarningIcon(warningInfo.getWeatherNo());
        imageView.setImageResource(icon);
        // The colour level indexes both WARN_DETAIL_ICON_BG and BG_RESOURCES, whose rows run blue,
        // yellow, orange, red for levels 0 to 3.
        int color = weatherIconMapper.getColorLevel(warningInfo.getColor());
        ((ImageView) view.findViewById(R.id.warning_detail_icon))
                .setBackgroundResource(ComDataDef.WARN_DETAIL_ICON_BG[color]);
        // A blank or whitespace-only guide hides the defence title and text; INVISIBLE keeps their
        // layout space.
        if (TextUtils.isEmpty(warningInfo.getGuide().trim())) {
            view.findViewById(R.id.warning_defence_content).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.warning_defence_title).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.warning_defence_content).setVisibility(View.VISIBLE);
            view.findViewById(R.id.warning_defence_title).setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.warning_defence_content);
            textView.setText(warningInfo.getGuide());
        }

        TextView warningTime = (TextView) view.findViewById(R.id.warning_public_time);
        warningTime.setText(warningInfo.getTime());
        int[] bgs = BG_RESOURCES[color];
        ((ImageView) view.findViewById(R.id.warning_bg_0)).setImageResource(bgs[0]);
        ((ImageView) view.findViewById(R.id.warning_bg_1)).setImageResource(bgs[1]);
        ((ImageView) view.findViewById(R.id.warning_bg_2)).setImageResource(bgs[2]);
    }

    @Override
    public void destroyItem(View view, int position, Object o) {
    }

    public View getView(int position) {
        return views[position];
    }

    @Override
    public Object instantiateItem(View viewGroup, int position) {
        // For example position 4 maps to slot 1 and rebinds the view last used by position 1.
        int index = position % 3;
        View view = views[index];
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.warning_detail_item, null, false);
            views[index] = view;
        }
        bindWarning(view, position);
        // destroyItem leaves pages in the pager, so a reused view may already have a parent;
        // addView then throws, the error is printed, and the view stays where it is, now rebound.
        try {
            ((ViewPager) viewGroup).addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the counter with the page count so each existing page is reported changed once.
        this.pendingRefresh = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 2 warnings, the first two queries after a refresh return POSITION_NONE and later
        // ones fall back to the default.
        if (this.pendingRefresh > 0) {
            this.pendingRefresh--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    public void setWarnings(ArrayList<WarningInfo> warnings) {
        this.warnings = warnings;
    }

    public static final int[][] BG_RESOURCES = new int[][]{
            new int[]{R.drawable.warning_detail_bg_blue_0, R.drawable.warning_detail_bg_blue_1, R.drawable.warning_detail_bg_blue_2},
            new int[]{R.drawable.warning_detail_bg_yellow_0, R.drawable.warning_detail_bg_yellow_1, R.drawable.warning_detail_bg_yellow_2},
            new int[]{R.drawable.warning_detail_bg_orange_0, R.drawable.warning_detail_bg_orange_1, R.drawable.warning_detail_bg_orange_2},
            new int[]{R.drawable.warning_detail_bg_red_0, R.drawable.warning_detail_bg_red_1, R.drawable.warning_detail_bg_red_2}
    };
}
