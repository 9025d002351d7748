/*
 * Reports whether every listed permission is granted to the context, stopping at the first one
 * that is not; an empty array yields true, and a null context throws on the first permission
 * checked.
 */
package com.alnora.material_sales_ledger;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionHelper {
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            Intrinsics.checkNotNull(context);
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }
}
