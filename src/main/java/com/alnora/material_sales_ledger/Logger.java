/*
 * Builds a user agent string: Tauri when no parts are given, otherwise the parts joined by
 * slashes, so ("a", "b") gives Tauri/a/b.
 */
package com.alnora.material_sales_ledger;

import android.text.TextUtils;

public final class Logger {
    public static final class Companion {
        public static String buildUserAgent(String... parts) {
            return parts.length == 0 ?
                    "Tauri"
                    : "Tauri/" + TextUtils.join("/", parts);
        }
    }
}
