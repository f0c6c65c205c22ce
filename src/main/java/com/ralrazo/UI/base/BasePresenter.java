package com.ralrazo.UI.base;

/**
 * Presenter基类
 */

public interface BasePresenter {
}
