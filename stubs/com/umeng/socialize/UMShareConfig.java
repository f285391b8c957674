// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize;

public class UMShareConfig {
    /**
     * Unread here, unlike Umeng's SDK.
     */
    boolean needAuthOnGetUserInfo;
    boolean openShareEditActivity = true;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        needAuthOnGetUserInfo = needAuth;
        return this;
    }

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
        return this;
    }
}
