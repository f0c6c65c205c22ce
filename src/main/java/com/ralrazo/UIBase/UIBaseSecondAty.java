/*
 * Loads the image options before each layout is inflated, and after creation applies the
 * configured background to the window's content frame. When the background type is 0, it also puts
 * a black mask over that background whose opacity follows a percentage setting. initScreen relies
 * on the layout already being set, because it reads the content frame. updateMaskVisibility can be
 * called again later to apply changed settings.
 */
package com.ralrazo.UIBase;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.scenelib.image.ImageOptionsFactory;

public class UIBaseSecondAty extends UIBaseAty {

    /**
     * 全局壁纸的VIew的蒙板
     */
    protected View maskView;

    protected View contentView;

    @Override
    public void setContentView(int layoutResID) {
        ImageOptionsFactory.init(this);
        super.setContentView(layoutResID);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initScreen();
    }

    protected void initScreen() {
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        SettingsManager.getInstance(this).applyBackground(contentView, getWindowManager().getDefaultDisplay());
        updateMaskVisibility();
    }

    /**
     * 更新全局背景
     */
    protected void updateMaskVisibility(){
        if(SettingsManager.getInstance(this).getBackgroundType() == 0){
            addMaskView();
            // The mask percentage is scaled to the 0–255 alpha range, multiplying before dividing
            // so integer division does not zero it: 40 gives 40*255/100 = 102.
            int value = SettingsManager.getInstance(this).getMaskAlpha() * 255/100;
            maskView.getBackground().setAlpha(value);
            maskView.setVisibility(View.VISIBLE);
        }else{
            // With another background type, an existing mask is only hidden and stays attached for
            // later reuse.
            if(maskView != null){
                maskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加日历壁纸的蒙板
     */
    protected void addMaskView(){
        // The mask is created once and reused. Adding it at child index 0 of the content frame
        // draws it before, and therefore behind, the inflated layout.
        if(maskView == null) {
            maskView = new View(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            maskView.setLayoutParams(lp);
            maskView.setBackgroundColor(Color.BLACK);
            ((ViewGroup) contentView).addView(maskView, 0);
        }
    }

}
