// Stand-in for androidx ViewCompat's static state under the shrunk name the code uses.
package J;

import java.util.WeakHashMap;

public final class Q_2 {
    public static WeakHashMap a = new WeakHashMap();
}
