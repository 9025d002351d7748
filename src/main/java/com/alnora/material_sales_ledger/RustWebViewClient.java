package com.alnora.material_sales_ledger;

import android.webkit.WebViewClient;

/** The client of a RustWebView; its id goes with each page message. */
public class RustWebViewClient extends WebViewClient {
    public final String id;

    public RustWebViewClient(String id) {
        this.id = id;
    }
}
