// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
// Picking goes through the system image picker (ACTION_GET_CONTENT) instead of the library's own
// gallery screens.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    /**
     * The files that the picker returned: one per URI of the result (its data, or its clip data
     * when several were picked). A file:// URI becomes its path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Null data throws here, unlike the library, which returns an empty list.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            result.add(new LocalMedia(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString()));
        }
        return result;
    }
}
