package com.peltaren.calendar.UI.theme;

/**
 * 主题名称
 */
public class AlmanacThemeName {
}
