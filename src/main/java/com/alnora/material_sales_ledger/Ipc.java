/*
 * Exposes postMessage to page scripts as a JavaScript interface and forwards each message to
 * native Rust code, tagged with the web view's id and the client's id; null messages are dropped
 * silently.
 */
package com.alnora.material_sales_ledger;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

public final class Ipc {
    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(webViewClient, "webViewClient");
        this.webView = webView;
        this.webViewClient = webViewClient;
    }
    @JavascriptInterface
    public void postMessage(String message) {
        if (message != null) {
            Rust.ipc(webView.getWebViewId(), webViewClient.id, message);
        }
    }
}
