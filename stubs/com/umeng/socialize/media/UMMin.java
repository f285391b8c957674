// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize.media;

/**
 * A WeChat mini-program share; url is the web page shown where mini programs are not supported.
 */
public class UMMin extends BaseMediaObject {
    private String userName;
    private String path;

    public UMMin(String webpageUrl) {
        this.url = webpageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
