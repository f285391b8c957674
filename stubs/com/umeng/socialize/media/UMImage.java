// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image given as a web address or local path, a drawable resource or a bitmap.
 */
public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE, QUALITY
    }

    /**
     * Never read here; the Umeng SDK compresses large images by this style.
     */
    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Context context;
    private Bitmap bitmap;

    public UMImage(Context context, String imageUrlOrPath) {
        this.context = context;
        this.url = imageUrlOrPath;
    }

    public UMImage(Context context, int drawableRes) {
        this(context, BitmapFactory.decodeResource(context.getResources(), drawableRes));
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    /**
     * A web address, or null when the image is a local file, resource or bitmap.
     */
    public String getWebUrl() {
        return url != null && url.toLowerCase().startsWith("http") ? url : null;
    }

    /**
     * The image as a local file: the given path, or the bitmap written to the app's cache.
     * Null for a web image or an image that could not be read.
     */
    public File asFile() throws IOException {
        if (url != null) {
            return getWebUrl() == null ? new File(url) : null;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(context.getCacheDir(), "umeng_share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
