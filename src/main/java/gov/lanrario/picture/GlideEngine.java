package gov.lanrario.picture;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 相册的图片加载引擎（单例）
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
