package com.jalnetro.tuochebang.base.classes;

import android.os.Bundle;

/**
 * 所有 Presenter 的基类，界面的生命周期由 BaseActivity 转发过来
 */
public abstract class IBasePresenter<V extends IBaseView> {
    protected V mView;

    public IBasePresenter(V view) {
        mView = view;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
