package com.alnora.material_sales_ledger;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * MainActivity's window-insets listener. It pads the WebView by the larger of the system bars' and
 * the keyboard's insets on each side, so the page stays between the bars and above the keyboard.
 */
public final class WebViewInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 30) {
            Insets padding = Insets.max(insets.getInsets(WindowInsets.Type.systemBars()),
                    insets.getInsets(WindowInsets.Type.ime()));
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            // Below API 30 the system window insets already take in the keyboard.
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
