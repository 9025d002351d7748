// Stand-in for androidx's platform back callback registration under the shrunk name the code uses.
package K;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class d_2 {
    public static void l(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
