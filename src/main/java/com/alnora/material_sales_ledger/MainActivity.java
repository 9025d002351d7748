/*
 * Hosts the Tauri web view with light system bars and routes the back button into the page.
 * onCreate styles the window and registers one back callback chosen by API level; both callback
 * types lead to handleBackPress. onWebViewCreated stores the web view and attaches an insets
 * listener to it. handleBackPress hides the keyboard, sets the exiting flag and runs a script that
 * tries to close an open dialog, passing the result to BackScriptCallback; if no web view can be
 * found, it ends the task instead.
 */
package com.alnora.material_sales_ledger;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.window.OnBackInvokedDispatcher;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends TauriActivity {
    public WebView webView;
    public BackInvokedHandler backCallback;
    public boolean exiting = false;

    /**
     * Depth-first search that checks children in index order and returns the first WebView it
     * meets; a view that is neither a WebView nor a group, or a group with no WebView below it,
     * yields null.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                WebView found = findWebView(childAt);
                if (found != null) return found;
            }
        }
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // When the decor fits the system windows, content is laid out inside the status and
        // navigation bars rather than under them; the same call is repeated after super.onCreate.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        super.onCreate(savedInstanceState);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        // Resize for the keyboard and keep it hidden when the activity starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setStatusBarColor(Color.rgb(0xF8, 0xF9, 0xFB));
        getWindow().setNavigationBarColor(Color.WHITE);

        Window window = getWindow();
        SoftwareKeyboardControllerCompat keyboardController =
                new SoftwareKeyboardControllerCompat(getWindow().getDecorView());
        WindowInsetsControllerCompat.Impl insetsController;
        // Picks the insets controller implementation for the running API level: 30 and up wraps
        // the platform controller, while 26 to 29 and lower levels use window-based variants.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsControllerCompat.Impl30 controller30 = new WindowInsetsControllerCompat.Impl30(
                    window.getInsetsController(), keyboardController);
            insetsController = controller30;
            // The API 30 implementation is also handed the window directly.
            controller30.mWindow = window;
        } else if (Build.VERSION.SDK_INT >= 26) {
            insetsController = new WindowInsetsControllerCompat.Impl26(window, keyboardController);
        } else {
            insetsController = new WindowInsetsControllerCompat.Impl23(window, keyboardController);
        }
        // Requests dark bar icons so they stay readable over the light bar colours set above.
        insetsController.setAppearanceLightStatusBars(true);
        insetsController.setAppearanceLightNavigationBars(true);
        // On API 33+ the platform dispatcher receives back events. Below 33 the branch after this
        // registers BackPressedHandler instead. Either way, back events reach
        // handleBackPress.
        if (Build.VERSION.SDK_INT >= 33) {
            BackInvokedHandler callback = new BackInvokedHandler(this);
            backCallback = callback;
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }
        if (Build.VERSION.SDK_INT < 33) {
            getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(this));
        }
    }

    @Override
    public void onDestroy() {

        // Guarded by the same API check as registration, because the invoked-callback dispatcher
        // only exists from API 33.
        if (Build.VERSION.SDK_INT >= 33 && backCallback != null) {
            // Unregister the callback to prevent leaks.
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            // Clear the reference explicitly.
            backCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWebViewCreated(RustWebView webview) {
        Intrinsics.checkNotNullParameter(webview, "webView");
        webView = webview;
        WebViewInsetsListener listener = new WebViewInsetsListener();
        ViewCompat.setOnApplyWindowInsetsListener(webview, listener);
        ViewCompat.requestApplyInsets(webview);
    }

    public void handleBackPress() {
        // Ignore repeated back events while one is being handled.
        if (exiting) {
            return;
        }

        // Until onWebViewCreated has run, webView is null, so the decor view tree is searched
        // instead.
        WebView current = webView;
        if (current == null) {
            current = findWebView(getWindow().getDecorView());
        }
        WebView target = current;

        // With no web view there is nothing to ask, so the back press closes the activity and
        // removes its task.
        if (target == null) {
            finishAndRemoveTask();
            return;
        }

        // Set before the asynchronous script starts, so back presses that arrive while it runs are
        // dropped at the top of this method.
        exiting = true;

        // Close the keyboard first.
        Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager inputMethodManager =
                service instanceof InputMethodManager ? (InputMethodManager)service : null;
        if (inputMethodManager != null) {
            // Passing the web view's window token closes a keyboard opened for the page; flag 0
            // requests no special hiding behaviour.
            inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
        target.clearFocus();

        // The script evaluates to true when the page handled back, either through the page's
        // registered back hook or by sending an Escape keydown to the first visible dialog. It
        // evaluates to false otherwise, including when the dialog check throws.
        final String backScript = ""
                + "(function() {\n"
                + "  // Ask Vue first. It owns the actual v-dialog models and can close\n"
                + "  // them synchronously before Android considers WebView history.\n"
                + "  // This ordering is critical: querying generic Vuetify overlays\n"
                + "  // first can consume a back event without closing the business\n"
                + "  // dialog, after which the next back unexpectedly changes pages.\n"
                + "  var handled = window.__materialLedgerAndroidBack\n"
                + "    ? window.__materialLedgerAndroidBack()\n"
                + "    : false;\n"
                + "  if (handled) return true;\n"
                + "\n"
                + "  // Fallback for a dialog opened in the same frame before the Vue\n"
                + "  // bridge closure has observed the new ref value. Limit this to a\n"
                + "  // real visible dialog; .v-overlay--active also matches snackbars,\n"
                + "  // menus and other transient overlays.\n"
                + "  try {\n"
                + "    var visible = function(el) {\n"
                + "      if (!el) return false;\n"
                + "      var style = window.getComputedStyle(el);\n"
                + "      var rect = el.getBoundingClientRect();\n"
                + "      return style.display !== 'none' && style.visibility !== 'hidden'\n"
                + "        && Number(style.opacity || 1) > 0 && rect.width > 0 && rect.height > 0;\n"
                + "    };\n"
                + "    var dialog = Array.prototype.find.call(document.querySelectorAll('[role=\"dialog\"]'), visible);\n"
                + "    if (dialog) {\n"
                + "      var event = new KeyboardEvent('keydown', {\n"
                + "        key: 'Escape', code: 'Escape', keyCode: 27, which: 27,\n"
                + "        bubbles: true, cancelable: true,\n"
                + "      });\n"
                + "      dialog.dispatchEvent(event);\n"
                + "      document.dispatchEvent(event);\n"
                + "      return true;\n"
                + "    }\n"
                + "  } catch (_) {\n"
                + "    // Fall through to history/app exit below.\n"
                + "  }\n"
                + "  return false;\n"
                + "})()";

        // The result arrives asynchronously in BackScriptCallback, which receives this activity
        // and the same web view so it can act on the outcome.
        target.evaluateJavascript(backScript, new BackScriptCallback(this, target));
    }

}
