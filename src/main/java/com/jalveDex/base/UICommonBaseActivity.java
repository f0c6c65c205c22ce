/*
 * Base activity that inflates a subclass layout, finds the shared title bar and themed background
 * in it, and styles them from a system appearance. onCreate sets the content view, grows the title
 * bar under a translucent status bar on modern devices, wires the back button to finish, asks the
 * appearance loader to update for this activity's appearance type, and shows any title passed in
 * the intent. onPostCreate then colors the title bar, background and divider from getAppearance,
 * which caches the first appearance it finds. An integer-keyed map lets callers attach objects to
 * the activity.
 */
package com.jalveDex.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.peltaren.calendar.UI.view.CommonTitleView;
import com.jalveDex.commonDialog.R;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.SystemAppearanceLoader;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.util.ThemeUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

/**
 * desc      : activity基类，统一的title与主题样式
 */
public abstract class UICommonBaseActivity extends FragmentActivity implements IThemeChangeAble {
    /**
     * Found by the id title_bar in the subclass layout; onCreate calls it without a null check, so
     * every layout must contain it.
     */
    private CommonTitleView titleView;
    private View themeBackgroundView;

    /**
     * When false, onCreate and onPostCreate skip all theming and getAppearance returns null.
     */
    private boolean themeEnabled = true;
    private SystemAppearance appearance;

    private String appearanceType;

    /**
     * Created lazily by setData, so it stays null until a non-null object is stored.
     */
    private SparseArray<Object> dataMap;

    public UICommonBaseActivity(boolean themeEnabled) {
        this.themeEnabled = themeEnabled;
    }

    public UICommonBaseActivity() {
        appearanceType = "APPEARANCE_NORMAL";
    }
    public UICommonBaseActivity(String appearanceType) {
        this.appearanceType = appearanceType;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or both views are null.
        setContentView(getLayoutId());
        titleView = (CommonTitleView) findViewById(R.id.title_bar);
        themeBackgroundView = findViewById(R.id.activity_theme_background);

        fitTitleBarToStatusBar();

        // title view
        titleView.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (themeEnabled) {
            applyTheme(this);
        }

        showIntentTitle();
    }

    public CommonTitleView getTitleView(){
        return this.titleView;
    }

    public View getThemeBackground(){
        return themeBackgroundView;
    }

    // 透明状态栏时，标题栏加上状态栏的高度
    private void fitTitleBarToStatusBar() {
        // The translucent flag lets content draw under the status bar, so the bar's height and top
        // padding both grow by the status bar height to keep its contents below it; for example a
        // 48-pixel bar with a 24-pixel status bar becomes 72 pixels tall with 24 more pixels of
        // top padding. It adds to the current values, so it must run only once.
        if (ConfigHelper.isModernDevice()) {
            Window mWind = getWindow();
            mWind.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(titleView != null && titleView.getLayoutParams() != null){
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.height += SystemVal.statusBarHeight;
                titleView.setLayoutParams(layoutParams);
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + SystemVal.statusBarHeight, titleView.getPaddingRight(), titleView.getPaddingBottom());
            }
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (themeEnabled){
            // Any exception while styling, such as a themed view missing from the layout, is
            // printed and swallowed instead of ending the activity.
            try {
                applyThemeViews(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showIntentTitle() {
        if (getIntent() == null)
            return;
        if (titleView == null)
            return;
        // A non-empty title extra replaces the layout's title; a null or empty one leaves it as it
        // is.
        String title = getIntent().getStringExtra("INTENT_KEY_TITLE");
        if (!TextUtils.isEmpty(title)){
            titleView.setTitle(title);
        }
    }

    @CallSuper
    public void applyTheme(Context context) {
        SystemAppearanceLoader.getInstance().updateAppearance(context, getAppearanceType());
    }

    @CallSuper
    protected void applyThemeViews(Context context) {
            // Called only while themeEnabled is true, the only case in which getAppearance can
            // return a value.
            SystemAppearance appearance = getAppearance();
            // 标题栏
            ThemeUtil.applyTextColor(titleView.getTitleTextView(), appearance.getTextColor75());
            // 标题栏右侧文字
            ThemeUtil.applyTextColor(titleView.getRightTextView(), appearance.getTextColor75());
            // title view
            ThemeUtil.applyImageRes(titleView.getBackView(), appearance.getBackDrawableId());
            ThemeUtil.applyBackgroundColor(titleView, appearance.getTitleBarColor());
            // 页面背景与标题栏下的分割线
            ThemeUtil.applyBackgroundColor(themeBackgroundView, appearance.getActivityBackgroundColor());
            ThemeUtil.applyBackgroundColor(findViewById(R.id.dividing_title_bottom), appearance.getDividingLineColor());
    }

    public Object getData(int key){
        if (dataMap != null){
            return dataMap.get(key);
        }
        return null;
    }

    public void setData(int key, Object obj){
        // Null objects are ignored, so setData cannot clear a key; a stored value can only be
        // replaced.
        if (obj != null){
            if (dataMap == null){
                dataMap = new SparseArray<>();
            }
            dataMap.put(key, obj);
        }
    }

    public SystemAppearance getAppearance() {
        if (!themeEnabled)
            return null;

        // The loader's appearance for this type is cached, falling back to the default one when
        // the loader has none; once a value is cached the loader is not asked again.
        if (appearance == null) {
            appearance = SystemAppearanceLoader.getInstance().getAppearance(getAppearanceType());
            if (appearance == null) {
                appearance = ThemeSafeUtil.getDefaultAppearance();
            }
        }
        return appearance;
    }

    private String getAppearanceType() {
        return appearanceType;
    }

}
