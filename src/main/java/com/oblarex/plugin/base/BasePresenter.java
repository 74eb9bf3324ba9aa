/*
 * A presenter contract with a single start entry point.
 */
package com.oblarex.plugin.base;

/**
 * Presenter的父接口
 */
public interface BasePresenter {

    void start();
}
