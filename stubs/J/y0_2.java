// Stand-in for androidx's window insets controller below API 26 under the shrunk name the code
// uses: the decor view's system UI flags; there is no light navigation bar flag below 26.
package J;

import android.view.View;
import android.view.Window;

import C0.o_2;

public class y0_2 extends o_2 {
    public final Window window;

    public y0_2(Window window, m1.e_2 keyboardController) {
        this.window = window;
    }

    public final void setFlag(int flag, boolean on) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
    }

    @Override
    public void r(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void q(boolean light) {
    }
}
