package com.oblarex.plugin.base;

/**
 * View的父接口
 */
public interface BaseView<T> {

    /**
     * 设置Presenter
     */
    void setPresenter(T presenter);

}
