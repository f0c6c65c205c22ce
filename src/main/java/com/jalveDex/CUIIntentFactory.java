/*
 * Builds the Intents that open the almanac detail, explanation and favorite screens. Each builder
 * packs the date and related arguments as extras under string keys that the receiving activities
 * read. Every builder passes through addNewTaskFlag, either via createIntent or directly after an
 * activity's own createIntent. As a result, an Intent made from a non-Activity context such as the
 * application context gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity
 * from outside an activity. Callers can then apply withTitle to any Intent built here to add an
 * optional title extra.
 */
package com.jalveDex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.huangli.ExplainActivity;
import com.peltaren.calendar.UI.huangli.FlyStarDetailActivity;
import com.peltaren.calendar.UI.huangli.FoDaoExplainActivity;
import com.peltaren.calendar.UI.huangli.LuckyDayActivity;
import com.peltaren.calendar.UI.huangli.LunarHourDetailActivity;
import com.peltaren.calendar.UI.huangli.MoonDetailActivity;
import com.peltaren.calendar.UI.huangli.PhenologyDetailActivity;
import com.peltaren.calendar.UI.huangli.SingleExplainActivity;
import com.jalveDex.ui.favorite.FavoriteActivity;

/**
 * Description: intent的配置入口
 */

public class CUIIntentFactory {
    /**
     * 创建宜忌详情页intent
     *
     * @param param 日历详情传递参数
     * @return 宜忌页intent
     */
    public static Intent createLuckyDayIntent(Context context, DateInfo param) {
        // Passing null still puts the banner key, holding a null value.
        return createLuckyDayIntentWithBanner(context, param, null);
    }

    public static Intent createLuckyDayIntentWithBanner(Context context, DateInfo param, String bannerPosition) {
        Intent intent = createIntent(context, LuckyDayActivity.class);
        // The date goes under INTENT_KEY_DATE_INFO here, while the explain builders use
        // INTENT_KEY_DATE, so each receiving screen must read the key its own builder wrote.
        intent.putExtra("INTENT_KEY_DATE_INFO", param);
        intent.putExtra("INTENT_KEY_BANNER_POSITION", bannerPosition);
        return intent;
    }

    /**
     * 创建宜忌支持显示roll页的详情页Intent
     *
     * @param param 日历详情传递参数
     * @return 宜忌页intent
     */
    public static Intent createExplainIntent(Context context, DateInfo param, YjcInfo yjcInfo, int order) {
        Intent intent = createIntent(context, ExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_KEY_DATE", param);
        // With a null yjcInfo the key is left out of the bundle entirely rather than stored as
        // null.
        if (yjcInfo != null)
            bundle.putSerializable("INTENT_KEY_YIJI", yjcInfo);
        bundle.putInt("INTENT_KEY_ORDER", order);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createFoDaoExplainIntent(Context context, String name, int order) {
        Intent intent = createIntent(context, FoDaoExplainActivity.class);
        Bundle bundle = new Bundle();
        // The int order goes under INTENT_KEY_EXPLAIN_TYPE, while createSingleExplainIntent stores
        // a String under the same key name, so each receiver must read it with the matching getter
        // or it gets the default.
        bundle.putInt("INTENT_KEY_EXPLAIN_TYPE", order);
        bundle.putString("INTENT_KEY_NAME", name);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createSingleExplainIntent(Context context, DateInfo param, String order, String supportId) {
        Intent intent = createIntent(context, SingleExplainActivity.class);
        intent.putExtra("INTENT_KEY_DATE", param);
        intent.putExtra("INTENT_KEY_EXPLAIN_TYPE", order);
        // Null and empty supportId both skip the content extra, which is how
        // createSingleExplainIntentWithType leaves it out.
        if (!TextUtils.isEmpty(supportId)) {
            intent.putExtra("INTENT_KEY_CONTENT", supportId);
        }
        return intent;
    }

    public static Intent createSingleExplainIntentWithType(Context context, DateInfo param, String explainType) {
        return createSingleExplainIntent(context, param, explainType, null);
    }

    public static Intent createLunarHourDetailIntent(Context context, DateInfo param) {
        // The activity's own factory builds this Intent; addNewTaskFlag tolerates a null result
        // and returns it unchanged.
        Intent intent = LunarHourDetailActivity.createIntent(context, param);
        return addNewTaskFlag(context, intent);
    }

    public static Intent createMoonDetailIntent(Context context, DateInfo param) {
        return addNewTaskFlag(context, MoonDetailActivity.createIntent(context, param));
    }

    public static Intent createPhenologyDetailIntent(Context context, DateInfo param) {
        return addNewTaskFlag(context, PhenologyDetailActivity.createIntent(context, param));
    }

    public static Intent createFlyStarDetailIntent(Context context, DateInfo param) {
        return addNewTaskFlag(context, FlyStarDetailActivity.createIntent(context, param));
    }

    private static Intent createIntent(Context context, Class intentCls) {
        Intent intent = new Intent(context, intentCls);
        return addNewTaskFlag(context, intent);
    }

    private static Intent addNewTaskFlag(Context context, Intent intent) {
        if (intent != null && !(context instanceof Activity)) {
            // addFlags ORs the flag in, so flags already set by the activity factories are kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 附加标题
     *
     * @param intent 已创建的activity配置intent
     * @param title  标题，为空则不附加
     * @return 返回intent
     */
    public static Intent withTitle(Intent intent, String title) {
        // A null intent is passed back as null, and an empty title leaves any existing title extra
        // untouched.
        if (intent != null && !TextUtils.isEmpty(title)) {
            intent.putExtra("INTENT_KEY_TITLE", title);
        }
        return intent;
    }

    public static Intent createFavoriteIntent(Context context) {
        return addNewTaskFlag(context, new Intent(context, FavoriteActivity.class));
    }
}
