package com.ralrazo.UI.Accessibility.data.model;

/**
 * One setting of the one-key setup. The widget settings screen keeps lists of them (all items and
 * those still to do); no member is read yet.
 */
public class AccessibilityItem {
}
