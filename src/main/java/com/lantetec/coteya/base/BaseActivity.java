/*
 * Base for the app's screens. onCreate registers the activity with RxActivityTool, inflates
 * getLayoutId(), applies setStatusBar() and then calls initView(), so subclasses find their views
 * ready in initView. It also holds a CompositeDisposable for subscriptions and a loading dialog
 * created on demand. onDestroy hides the dialog, clears the disposables and unregisters the
 * activity from RxBus.
 */
package com.lantetec.coteya.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.SPUtils;
import com.lantetec.coteya.dialog.ProgressLoading;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends FragmentActivity {
    private final CompositeDisposable disposable = new CompositeDisposable();
    private ProgressLoading loading;

    public abstract int getLayoutId();

    public abstract void initView();

    /** Subclasses override this to restyle the status bar; the theme's is kept by default. */
    public void setStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxActivityTool.addActivity(this);
        setContentView(getLayoutId());
        setStatusBar();
        initView();
    }

    public Context getContext() {
        return this;
    }

    /** The stored login token, "" when logged out. */
    public String getToken() {
        return SPUtils.getInstance().getString("token");
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    public void showLoading() {
        // A dialog cannot be shown on a finishing or destroyed activity, so the call is ignored
        // then.
        if (isFinishing() || isDestroyed()) return;
        // Created on the first call and reused, so repeated calls show at most one dialog.
        if (loading == null) loading = ProgressLoading.Companion.create(this);
        if (!loading.isShowing()) loading.showLoading();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) loading.hideLoading();
    }

    @Override
    protected void onDestroy() {
        if (loading != null && loading.isShowing()) loading.hideLoading();
        // clear() disposes the subscriptions added so far but leaves the container usable.
        disposable.clear();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
