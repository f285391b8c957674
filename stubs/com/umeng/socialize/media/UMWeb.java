// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize.media;

/**
 * A web link share.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        this.url = url;
    }
}
