package com.alnora.material_sales_ledger;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * Base of MainActivity: shows one RustWebView with its client and the page's "ipc" interface.
 */
public class TauriActivity extends ComponentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebView webView = new RustWebView(this, "main");
        RustWebViewClient webViewClient = new RustWebViewClient("main");
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(new Ipc(webView, webViewClient), "ipc");
        setContentView(webView);
        onWebViewCreated(webView);
    }

    public void onWebViewCreated(RustWebView webView) {
    }
}
