// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served on Maven Central).
// The system picker takes no theme, so the style is only handed on.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
}
