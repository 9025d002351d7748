// Stand-in for androidx ViewCompat.setOnApplyWindowInsetsListener under the shrunk name the code
// uses.
package J;

import android.view.View;

public final class F_2 {
    public static void u(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
