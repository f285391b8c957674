// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /**
     * The MIME type that the system picker is asked for.
     */
    public static String toMimeType(int chooseMode) {
        return chooseMode == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
