/*
 * Holds the view between attachView and detachView; mView is null otherwise.
 */
package com.lantetec.coteya.base;

public class BasePresenter<V extends BaseView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
