package gov.lanrario.lunzi.util;

/**
 * 字符串工具
 */
public class LanrarioStringUtils {

    private LanrarioStringUtils() {
    }

    /**
     * null 转为空字符串，其余原样返回
     */
    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * null、空字符串或只有空白字符时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
