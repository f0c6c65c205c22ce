package com.ralrazo.UI.base;

/**
 * 接口的基类
 */
public interface BaseView<T> {
    /**
     * Pushes a model of type T into the view.
     */
    void setData(T data);
}
