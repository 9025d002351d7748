// Stand-in for androidx ViewCompat.requestApplyInsets under the shrunk name the code uses.
package J;

import android.view.View;

public final class D_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
