package com.alnora.material_sales_ledger;

import a.p_2;

/**
 * Registered by MainActivity.onCreate only below API 33. It forwards each back event to
 * handleBackPress.
 */
public final class  MainActivity$onCreate$1 extends p_2 {
    public final MainActivity activity;

    public MainActivity$onCreate$1(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void a() {
        int classInit = MainActivity.INDEX_ZERO;
        activity.handleBackPress();
    }
}
