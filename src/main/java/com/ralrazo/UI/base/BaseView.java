package com.ralrazo.UI.base;

/**
 * 接口的基类
 */
public interface BaseView<T> {
    /**
     * Hands the view its presenter of type T.
     */
    void setPresenter(T presenter);
}
