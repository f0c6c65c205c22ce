/*
 * Shows today's count-down entries as a list of rows on the main page. onAttach inflates the card
 * only the first time; later attaches only detach it from any old parent. setModel fetches the
 * entries for the current date from CalendarTaskUtil and binds them into the row container,
 * reusing existing rows before inflating new ones. applyTheme either stores the theme until views
 * exist or recolors them at once, and the stored textColor colors rows bound later. EventBus
 * registration follows window attach and detach, and a HomeActivityLifeEvent rebinds the list once
 * the task data version has moved on.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.eventbus.HomeActivityLifeEvent;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.FestivalBlessingUtil;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIIntentFactory;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面上的任务倒数日卡片
 */

public class MainCountDownCard extends BaseMainCard implements View.OnClickListener, ViewTreeObserver.OnWindowAttachListener {

    private View divider;
    private TextView title, subtitle;
    private LinearLayout dataLayout;
    private ThemeConfig config;
    /**
     * CalendarTaskUtil.version as seen at the last attach or refresh; onMessageEvent compares
     * against it to decide whether the list is stale.
     */
    private int cachedDay;
    /**
     * Opaque white (ARGB) until applyTheme replaces it; bindItem colors every row it binds with
     * this value.
     */
    private int textColor = 0xffffffff;

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        // Taking the version at attach means an event only rebinds after the task data changes
        // while the card is attached.
        cachedDay = CalendarTaskUtil.version;

        // The layout and the first EventBus registration are created only on the first attach;
        // later attaches reuse rootView and onWindowAttached registers again.
        if (rootView == null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            rootView = LayoutInflater.from(context).inflate(R.layout.layout_weather_card_count_down, parent, false);
            title = (TextView) rootView.findViewById(R.id.card_title);
            subtitle = (TextView) rootView.findViewById(R.id.card_subtitle);
            divider = rootView.findViewById(R.id.viewLine);
            dataLayout = (LinearLayout) rootView.findViewById(R.id.layoutData);
            // A tap on the subtitle reaches onClick, which opens the task creator.
            subtitle.setOnClickListener(this);

            // The window-attach listener keeps the EventBus registration in step with the card's
            // window.
            rootView.getViewTreeObserver().addOnWindowAttachListener(this);
        } else {
            // A reused rootView may still sit in the parent of an earlier attach. Removing it lets
            // the caller add it to the new parent, because a View that already has a parent cannot
            // be added again.
            ViewGroup curParent = (ViewGroup) rootView.getParent();
            if (curParent != null)
                curParent.removeView(rootView);
        }
    }

    @Override
    public void setModel(CityWeatherPageResult.Response.Result.Items items) {
        super.setModel(items);
        // A theme that arrived before the views existed is applied now; applyTheme then clears
        // config, so it is applied only once.
        if (config != null)
            applyTheme(config);

        List<AlwaysBean> beans = CalendarTaskUtil.getAlwaysBeans(new DateInfo(new Date()));

        int i;
        int binding = dataLayout.getChildCount();
        // Existing rows are reused. With 5 rows and 3 entries, removeViews(3, 2) drops the last
        // two and binding becomes 3. With 2 rows and 4 entries nothing is removed, two rows are
        // rebound and the loop below inflates two more. With no entries every row is removed.
        if (binding > beans.size()) {
            dataLayout.removeViews(beans.size(), dataLayout.getChildCount() - beans.size());
            binding = beans.size();
        }

        for (i = 0; i < binding; i++) {
            AlwaysBean bean = beans.get(i);
            View view = dataLayout.getChildAt(i);
            bindItem(view, bean);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // i continues from binding, so only the entries without a row are inflated here.
        while (i < beans.size()) {
            AlwaysBean bean = beans.get(i++);
            // Inflating against dataLayout without attaching gives the row its layout params;
            // addView then attaches it.
            View view = inflater.inflate(R.layout.layout_weather_card_count_down_item, dataLayout, false);
            dataLayout.addView(view);
            bindItem(view, bean);
        }
        // Measures the list with no size limit so its measured height reflects the rows just
        // bound.
        dataLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 绑定数据到对应的视图上
     *
     * @param view 某一项对应的布局子项
     */
    private void bindItem(View view, AlwaysBean bean) {
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvHint = (TextView) view.findViewById(R.id.tvHint);
        ImageView ivHint = (ImageView) view.findViewById(R.id.ivHint);

        // 显示任务名
        tvName.setText(bean.noteId);
        // 显示提示文字
        tvHint.setText(bean.name);

        // 设置主题颜色
        tvName.setTextColor(textColor);
        tvHint.setTextColor(textColor);

        // 节日祝福图标地址
        String initedIcon = null;
        // Only entries whose status is 0 look up a festival icon, keyed by repeatType. Any other
        // status leaves initedIcon null, so the icon is hidden below.
        if (bean.status == 0)
        {
            initedIcon = FestivalBlessingUtil.getIcon(bean.repeatType);
        }


        // 有图标时显示图标，否则隐藏
        if (!TextUtils.isEmpty(initedIcon)) {
            ivHint.setVisibility(View.VISIBLE);
            // The icon gets its own listener, so a tap on it goes to the festival jump and not to
            // the row's onClick.
            ivHint.setOnClickListener(new FestivalBlessingClick(bean.repeatType));

            // 设置imageView的图标
            ImageUtil.withView(view).url(initedIcon).intoView(ivHint);
        } else {
            // GONE rather than INVISIBLE, so a reused row that showed an icon before gives up its
            // space.
            ivHint.setVisibility(View.GONE);
        }

        // The entry is stored as the row's tag and read back in onClick. A reused row gets its tag
        // replaced here.
        view.setTag(bean);
        view.setOnClickListener(this);
    }

    @Override
    public void applyTheme(ThemeConfig config) {
        int textColor;

        // Before onAttach there are no views, so the theme is only stored and setModel applies it
        // later.
        if (rootView == null) {
            this.config = config;
        } else {
            // Cleared so that setModel does not apply the same theme again.
            this.config = null;

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the theme must supply valid colors.
            rootView.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardBgColor()));
            int lineColor = Color.parseColor(config.getWeatherPage().getCardLineColor());
            divider.setBackgroundColor(lineColor);
            // Also stored in the field, so rows inflated by a later setModel get the same color.
            this.textColor = textColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());

            if (title != null) {
                textColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());
                title.setTextColor(textColor);
                subtitle.setTextColor(textColor);
            }

            ThemeConfig.WeatherPage.CountDownCard card = config.getWeatherPage().getCountDownCard();
            // The add icon is only replaced when the theme names one; otherwise the subtitle keeps
            // its current drawable.
            if (card != null && !TextUtils.isEmpty(card.getIconAdd())) {
                Drawable drawable = ResourceUtil.getDrawable(context, card.getIconAdd());
                subtitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            // Only a ColorDrawable divider can be recolored. Setting it again makes the layout use
            // the recolored drawable.
            Drawable drawable = dataLayout.getDividerDrawable();
            if (drawable != null && drawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = ((ColorDrawable) drawable);
                colorDrawable.setColor(lineColor);
                dataLayout.setDividerDrawable(colorDrawable);
            }

            // Rows already bound keep the color from bindItem, so each existing row is recolored
            // here.
            for (int i = 0; i < dataLayout.getChildCount(); i++) {
                View view = dataLayout.getChildAt(i);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvHint = (TextView) view.findViewById(R.id.tvHint);

                tvName.setTextColor(this.textColor);
                tvHint.setTextColor(this.textColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The subtitle and every row share this listener. The festival icon has its own
        // FestivalBlessingClick, so its taps do not arrive here.
        switch (v.getId()) {
            case R.id.card_subtitle:
                openTaskCreator(v);
                break;
            default:
                // Rows carry their AlwaysBean as tag from bindItem; a view without such a tag is
                // ignored.
                Object item = v.getTag();
                if (item != null && item instanceof AlwaysBean) {
                    AlwaysBean bean = (AlwaysBean) item;
                    onItemClick(v, bean);
                }
                break;
        }
    }

    private void openTaskCreator(View v) {
        Intent intent = new Intent(context, UICalendarSetTaskAty.class);
        // The creator receives the current date under the "time" extra.
        intent.putExtra("time", new DateInfo(new Date()));
        context.startActivity(intent);
    }

    /**
     * 每个item的点击事件处理
     */
    private void onItemClick(View view, AlwaysBean bean) {
        // The fields are checked in a fixed order and the first match wins. An attached
        // CalendarBusiness opens the task editor with it. Otherwise a date plus almanacRepeatDate
        // opens the almanac explanation, then taskCreateTime opens today's date screen, then
        // endTime is used as a jump URL. With none of these set, the click does nothing.
        Context context = view.getContext();
        if (bean.calendarBusiness != null) {
            CalendarBusiness business = bean.calendarBusiness;
            Intent intent = new Intent(context, UICalendarSetTaskAty.class);
            intent.putExtra("task", business);
            context.startActivity(intent);
        } else if (bean.date != null && !TextUtils.isEmpty(bean.almanacRepeatDate)) {
            openHuangliExplain(context, bean.almanacRepeatDate, bean.showAlways, bean.date);
        } else if (!TextUtils.isEmpty(bean.taskCreateTime)) {
            lookupDrawableId(context, bean.taskCreateTime);

        } else if (!TextUtils.isEmpty(bean.endTime)) {
            openUrl(context, bean.endTime);

        }
    }

    /**
     * Builds a HuangLiInfo with a fixed title, the event text as content and type 9, then opens
     * the explanation screen for the given date.
     */
    public void openHuangliExplain(Context context, String event, int alwaysType, Date today) {
        HuangLiInfo info = new HuangLiInfo();
        info.setTitle("节日");
        info.setContent(event);
        info.setHuangliType(9);
        // alwaysType 3 maps to 4, 4 maps to 5, and every other value maps to 0. For example,
        // showAlways 4 opens the explanation with 5.
        int alwaysTypePop = (alwaysType == 3) ? 4 : (alwaysType == 4 ? 5 : 0);
        UIHLiExplainAty.startExplain(context, alwaysTypePop, info, new DateInfo(today));
    }

    public void lookupDrawableId(Context context, String text) {
        // Starts the screen built by CUIIntentFactory for the current date, then submits analytics
        // event 163030.
        context.startActivity(CUIIntentFactory.createDateIntent(context, new DateInfo(new Date())));
        Analytics.submitEvent(context, 163030);
    }

    public void openUrl(Context context, String url) {
        // getJumpIntent may return null for a URL it cannot turn into an intent; in that case
        // nothing starts.
        Intent intent = JumpUrlControl.getJumpIntent(context, url);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onWindowAttached() {
        // Registers again after a detach; EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onWindowDetached() {
        // This pairs with the registration made in onAttach or onWindowAttached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 任务数据版本变化后重新绑定列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeActivityLifeEvent event) {
        // Acts only on life state 2, and only when CalendarTaskUtil.version differs from the value
        // seen at attach or the last refresh. cachedDay is updated before rebinding, so later
        // events with the same version do nothing.
        if (event != null && event.getLifeState() == 2 && cachedDay != CalendarTaskUtil.version) {
            cachedDay = CalendarTaskUtil.version;
            // setModel needs the views, so there is no rebind before the view exists; the null
            // items are passed on to super.
            if (getView() != null) {
                setModel(null);
            }
        }
    }

    /**
     * 节日祝福的图标的点击事件
     */
    private static class FestivalBlessingClick implements View.OnClickListener {
        /**
         * Festival id taken from the entry's repeatType; every FestivalBlessingUtil lookup in
         * onClick is keyed by it.
         */
        private int festivalId;

        public FestivalBlessingClick(int festivalId) {
            this.festivalId = festivalId;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A blessing takes precedence: event 163049 is sent when one exists, otherwise 163048
            // when only a greeting exists, and no event when neither does. The jump below runs in
            // every case.
            if (FestivalBlessingUtil.getBlessing(festivalId) != null) {
                Analytics.submitEvent(context, 163049);
            } else if (FestivalBlessingUtil.getGreeting(festivalId) != null) {
                Analytics.submitEvent(context, 163048);
            }

            String act = FestivalBlessingUtil.getAct(festivalId);
            // The festival's act string is turned into an intent; a null intent leaves the tap
            // without navigation.
            Intent intent = JumpUrlControl.getJumpIntent(context, act);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
