/*
 * Runs follow-up status checks after a scan is submitted, holding the presenter only weakly so a
 * pending message cannot keep it alive. setSn starts a polling round and resets the delay and
 * start time. Each handled message waits on a worker thread and then asks the presenter for the
 * order status. Once 30 seconds have passed since setSn, the check is made with the timeout flag
 * set instead.
 */
package com.jalnetro.tuochebang.activity.scan.base.handler;

import android.os.Handler;
import android.os.Message;

import com.jalnetro.tuochebang.activity.scan.base.presenter.BaseScanPresenter;

import java.lang.ref.WeakReference;

/**
 * 描述：扫描提交后轮询任务
 */

public class PollHandler extends Handler {
    private final WeakReference<BaseScanPresenter> mPresenterWeakReference;
    private long startTime;
    private String sn;
    private int delaySeconds = 1;

    public PollHandler(BaseScanPresenter presenter) {
        mPresenterWeakReference = new WeakReference<>(presenter);
    }

    public void setSn(String sn) {
        this.sn = sn;
        delaySeconds = 1;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void handleMessage(Message msg) {
        BaseScanPresenter presenter = mPresenterWeakReference.get();
        if (presenter == null) {
            return;
        }

        // 轮询超过30秒后按超时处理
        if (System.currentTimeMillis() - startTime >= 30000L) {
            presenter.checkSubmittedOrderStatus(sn, true);
        } else {
            new Thread(() -> {
                try {
                    Thread.sleep(delaySeconds * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The delay grows from 1 to 3 to 5 seconds and then stays at 5.
                if (delaySeconds < 5) {
                    delaySeconds += 2;
                }

                presenter.checkSubmittedOrderStatus(sn, false);
            }).start();
            super.handleMessage(msg);
        }
    }
}
