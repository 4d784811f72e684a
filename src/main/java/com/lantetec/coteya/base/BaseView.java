/*
 * Callbacks a presenter uses to show progress and report failures.
 */
package com.lantetec.coteya.base;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void onError(Throwable throwable);
}
