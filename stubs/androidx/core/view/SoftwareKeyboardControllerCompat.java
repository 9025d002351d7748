// Stand-in for androidx's SoftwareKeyboardControllerCompat; the code only constructs it.
package androidx.core.view;

import android.view.View;

public final class SoftwareKeyboardControllerCompat {
    public SoftwareKeyboardControllerCompat(View view) {
    }
}
