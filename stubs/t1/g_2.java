// Stand-in for Kotlin's collection functions under the shrunk name the code uses; hands on to
// kotlin-stdlib.
package t1;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class g_2 {
    public static List N(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List O(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static Set R(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }
}
