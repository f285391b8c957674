package com.jalnetro.tuochebang.base.classes;

import android.content.Context;

import com.jalnetro.tuochebang.base.BaseActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 所有界面视图的基础接口
 */
public interface IBaseView {

    BaseActivity<?> getBaseActivity();

    Context getContext();

    RxAppCompatActivity getRxAppCompatActivity();

    void showErrorHud(String message);

    void dismissLoadingHud();
}
