// Stand-in for the app's native core, which is not part of this project: it logs each page message.
package com.alnora.material_sales_ledger;

import android.util.Log;

public final class Rust {
    public static void ipc(String webViewId, String clientId, String message) {
        Log.i("Rust", "ipc " + webViewId + " " + clientId + ": " + message);
    }
}
