// Stand-in for Kotlin's closeFinally and coerceIn under the shrunk name the code uses; hands on to
// kotlin-stdlib.
package B0;

import java.io.Closeable;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class f_2 {
    public static void h(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static int i(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
