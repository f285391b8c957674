package gov.lanrario.lunzi.util;

import java.util.List;

/**
 * 列表工具
 */
public class LanrarioListUtils {

    private LanrarioListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
