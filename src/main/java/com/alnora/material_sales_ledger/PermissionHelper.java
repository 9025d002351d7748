package com.alnora.material_sales_ledger;

import android.content.Context;

public final class PermissionHelper {
    /**
     * Returns true for an empty array. It stops at the first permission whose check result is
     * nonzero.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            C1.e_2.b(context);
            if (N1.a_2.i(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }
}
