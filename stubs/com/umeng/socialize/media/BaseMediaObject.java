// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize.media;

/**
 * What a share carries: a link, a title, a description and a thumbnail.
 */
public abstract class BaseMediaObject {
    protected String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stored only; share() here sends no thumbnail.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
