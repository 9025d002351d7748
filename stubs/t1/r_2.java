// Stand-in for Kotlin's mapCapacity under the shrunk name the code uses; hands on to kotlin-stdlib.
package t1;

import kotlin.collections.MapsKt;

public final class r_2 {
    public static int B(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
