package com.alnora.material_sales_ledger;

import android.content.Context;
import android.webkit.WebView;

/** The WebView that shows the page, with JavaScript on. */
public class RustWebView extends WebView {
    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
        getSettings().setJavaScriptEnabled(true);
    }

    public String getWebViewId() {
        return webViewId;
    }
}
