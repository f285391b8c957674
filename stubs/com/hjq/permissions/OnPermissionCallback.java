// Stand-in for XXPermissions (com.hjq.permissions, not served on Maven Central).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * @param all true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when the user denied for good ("don't ask again")
     */
    void onDenied(List<String> permissions, boolean never);
}
