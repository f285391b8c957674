// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    /**
     * Where a picked image is kept; an empty string when it could not be cached.
     */
    String onCachePath(Context context, String path);
}
