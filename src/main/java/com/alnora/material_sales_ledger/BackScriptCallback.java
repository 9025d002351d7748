package com.alnora.material_sales_ledger;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Receives the back script's result: "true" when the page closed a dialog. Otherwise the WebView
 * goes back in its history, or, with none left, the task finishes.
 */
public final class BackScriptCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final WebView webView;

    public BackScriptCallback(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        if ("true".equals(value)) {
            activity.exiting = false;
        } else if (webView.canGoBack()) {
            webView.goBack();
            activity.exiting = false;
        } else {
            activity.finishAndRemoveTask();
        }
    }
}
