// Stand-in for androidx's window insets controller for API 30+ under the shrunk name the code uses.
package J;

import android.view.Window;
import android.view.WindowInsetsController;

import C0.o_2;

public final class A0_2 extends o_2 {
    public final WindowInsetsController controller;
    public Window l;

    public A0_2(WindowInsetsController controller, m1.e_2 keyboardController) {
        this.controller = controller;
    }

    @Override
    public void r(boolean light) {
        int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }

    @Override
    public void q(boolean light) {
        int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }
}
