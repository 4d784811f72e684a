/*
 * Base for the app's fragments. onCreateView inflates getLayoutId(), then onViewCreated runs
 * initView and fetchData in that order, so loading can rely on bound views. Subscriptions added to
 * the disposable are cleared in onDestroyView, each time the view is torn down, even though the
 * fragment itself may live on.
 */
package com.lantetec.coteya.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable disposable = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void fetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        fetchData();
    }

    /** The stored login token, "" when logged out. */
    public String getToken() {
        return SPUtils.getInstance().getString("token");
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    @Override
    public void onDestroyView() {
        disposable.clear();
        super.onDestroyView();
    }
}
