// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
package com.luck.picture.lib.entity;

/**
 * One picked file: a file path, or a content:// address.
 */
public class LocalMedia {
    private final String path;
    /**
     * Never set here; the library fills it when compressing.
     */
    private String compressPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }
}
