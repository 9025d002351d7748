package com.alnora.material_sales_ledger;

import android.window.OnBackInvokedCallback;

/** The platform back callback that MainActivity registers on API 33+. */
public final class BackInvokedHandler implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackInvokedHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackInvoked() {
        activity.handleBackPress();
    }
}
