// Stand-in for androidx's ViewCompat; it takes the platform's insets listener.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view,
            View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
