// Stand-in for androidx's WindowInsetsControllerCompat: the controllers for each API range, which
// the code builds itself.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public abstract static class Impl {
        /** Dark status bar icons on a light status bar. */
        public abstract void setAppearanceLightStatusBars(boolean light);

        /** Dark navigation bar icons on a light navigation bar. */
        public abstract void setAppearanceLightNavigationBars(boolean light);
    }

    /** Below API 26: the decor view's system UI flags; there is no light navigation bar flag. */
    public static class Impl23 extends Impl {
        public final Window mWindow;

        public Impl23(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
            mWindow = window;
        }

        public final void setSystemUiFlag(int flag, boolean on) {
            View decorView = mWindow.getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
        }

        @Override
        public void setAppearanceLightStatusBars(boolean light) {
            setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        }

        @Override
        public void setAppearanceLightNavigationBars(boolean light) {
        }
    }

    /** API 26-29. */
    public static final class Impl26 extends Impl23 {
        public Impl26(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
            super(window, softwareKeyboardController);
        }

        @Override
        public void setAppearanceLightNavigationBars(boolean light) {
            setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    /** API 30+: the platform's insets controller. */
    public static final class Impl30 extends Impl {
        public final WindowInsetsController mInsetsController;
        public Window mWindow;

        public Impl30(WindowInsetsController insetsController,
                SoftwareKeyboardControllerCompat softwareKeyboardController) {
            mInsetsController = insetsController;
        }

        @Override
        public void setAppearanceLightStatusBars(boolean light) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            mInsetsController.setSystemBarsAppearance(light ? flag : 0, flag);
        }

        @Override
        public void setAppearanceLightNavigationBars(boolean light) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            mInsetsController.setSystemBarsAppearance(light ? flag : 0, flag);
        }
    }
}
