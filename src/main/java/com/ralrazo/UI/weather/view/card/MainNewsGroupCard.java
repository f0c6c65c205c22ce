/*
 * News card without theme-dependent views; applyTheme accepts any theme and changes nothing.
 */
package com.ralrazo.UI.weather.view.card;

import com.ralrazo.UI.theme.ThemeConfig;

/**
 * 新闻卡片
 */
public class MainNewsGroupCard extends BaseMainCard {
    @Override
    public void applyTheme(ThemeConfig config) {
    }
}
