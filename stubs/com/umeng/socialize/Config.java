// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize;

public class Config {
    /**
     * Whether mini programs are opened in their preview version.
     */
    static boolean miniPreView;

    public static void setMiniPreView() {
        miniPreView = true;
    }
}
