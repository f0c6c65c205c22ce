/*
 * Abstract card base with loaded and expanded flags, both false initially.
 */
package com.ralrazo.model.almanac;

public abstract class BaseCard<T> {
    protected boolean loaded = false;
    protected boolean expanded = false;
}
