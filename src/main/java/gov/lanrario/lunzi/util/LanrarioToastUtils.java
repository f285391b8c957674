package gov.lanrario.lunzi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具；构造时保存 Application Context，之后静态方法都用它
 */
public class LanrarioToastUtils {
    private static Context sContext;

    public LanrarioToastUtils(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showLong(String message) {
        if (sContext == null) {
            return;
        }
        Toast.makeText(sContext, LanrarioStringUtils.nullStrToEmpty(message), Toast.LENGTH_LONG).show();
    }
}
