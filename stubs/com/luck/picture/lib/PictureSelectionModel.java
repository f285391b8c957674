// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
// Settings for the library's own gallery screens (columns, previews, sounds, compression, crop)
// have no counterpart in the system picker and are taken without effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

public class PictureSelectionModel {
    /** selectionMode: one file only */
    public static final int SINGLE = 1;

    private final Activity activity;
    private final int chooseMode;
    private int maxSelectNum = 9;
    private int selectionMode = 2;
    private boolean gif = true;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    /**
     * Opens the system picker; its answer reaches the activity's onActivityResult with requestCode.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(PictureMimeType.toMimeType(chooseMode));
        if (chooseMode == PictureMimeType.ofImage() && !gif) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
        }
        // maxSelectNum is not enforced: above 1 it only allows multiple picks, and the picker does
        // not stop the user at the limit as the library does.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != SINGLE && maxSelectNum > 1);
        // The answer is the system picker's, not the library's media list: one content Uri in
        // getData, or several in getClipData when multiple picks are allowed.
        activity.startActivityForResult(intent, requestCode);
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel loadCacheResourcesCallback(CacheResourcesEngine engine) {
        return this;
    }

    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        return this;
    }

    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel isAndroidQTransform(boolean transform) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int quality) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }
}
