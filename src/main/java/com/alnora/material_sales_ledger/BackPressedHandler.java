/*
 * Back-press callback, enabled from construction, that hands every back event to the activity's
 * handleBackPress.
 */
package com.alnora.material_sales_ledger;

import androidx.activity.OnBackPressedCallback;

public final class BackPressedHandler extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressedHandler(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.handleBackPress();
    }
}
