// Stand-in for androidx's window insets controller for API 26-29 under the shrunk name the code
// uses.
package J;

import android.view.View;
import android.view.Window;

public final class z0_2 extends y0_2 {
    public z0_2(Window window, m1.e_2 keyboardController) {
        super(window, keyboardController);
    }

    @Override
    public void q(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
