// Stand-in for androidx's software keyboard controller under the shrunk name the code uses; the
// code only constructs it.
package m1;

import android.view.View;

public final class e_2 {
    public e_2(View view) {
    }
}
