package com.alnora.material_sales_ledger;

import androidx.activity.OnBackPressedCallback;

/**
 * Registered by MainActivity.onCreate only below API 33. It forwards each back event to
 * handleBackPress.
 */
public final class  MainActivity$onCreate$1 extends OnBackPressedCallback {
    public final MainActivity activity;

    public MainActivity$onCreate$1(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        int classInit = MainActivity.INDEX_ZERO;
        activity.handleBackPress();
    }
}
