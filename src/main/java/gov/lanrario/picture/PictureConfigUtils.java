package gov.lanrario.picture;

import android.content.Context;

import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * 相册主题
 */
public class PictureConfigUtils {

    private PictureConfigUtils() {
    }

    public static PictureParameterStyle getTakePhotoStyle(Context context) {
        return new PictureParameterStyle();
    }

    public static PictureCropParameterStyle getCropStyle(Context context) {
        return new PictureCropParameterStyle();
    }
}
