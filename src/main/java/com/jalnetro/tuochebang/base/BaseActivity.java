package com.jalnetro.tuochebang.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnetro.tuochebang.base.classes.IBasePresenter;
import com.jalnetro.tuochebang.base.classes.IBaseView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 所有界面的基类：onCreate 依次执行 beforeCreate、setContentView(getLayoutId())、afterCreate，
 * 并把每一步生命周期转发给 mPresenter
 */
public abstract class BaseActivity<P extends IBasePresenter> extends RxAppCompatActivity implements IBaseView {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeCreate(savedInstanceState);
        setContentView(getLayoutId());
        afterCreate(savedInstanceState);
    }

    /**
     * setContentView 之前执行，例如设置窗口样式
     */
    public void beforeCreate(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    /**
     * setContentView 之后执行，子类在这里创建 mPresenter
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    public abstract void initView();

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public BaseActivity<?> getBaseActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RxAppCompatActivity getRxAppCompatActivity() {
        return this;
    }

    @Override
    public void showErrorHud(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 基类不显示加载框，这里没有要关闭的
     */
    @Override
    public void dismissLoadingHud() {
    }
}
