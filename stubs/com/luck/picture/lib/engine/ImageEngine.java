// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
// The system picker draws its own thumbnails, so the engine is only handed on.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
