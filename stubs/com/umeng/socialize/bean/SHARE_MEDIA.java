// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize.bean;

/**
 * Share and sign-in platforms, each with the package of the app that serves it.
 */
public enum SHARE_MEDIA {
    /**
     * Three of the Umeng enum's platforms.
     */
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
