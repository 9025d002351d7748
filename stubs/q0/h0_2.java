// Stand-in for androidx WindowCompat.setDecorFitsSystemWindows under the shrunk name the code uses.
package q0;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class h0_2 {
    public static void z(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(fits);
            return;
        }
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(fits ? visibility & ~flags : visibility | flags);
    }
}
