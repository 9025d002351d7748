// Stand-in for Kotlin's Pair under the shrunk name the code uses; hands on to kotlin-stdlib.
package s1;

import kotlin.Pair;

public final class b_2 {
    private final Pair pair;

    public b_2(Object first, Object second) {
        pair = new Pair(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof b_2 && pair.equals(((b_2) obj).pair);
    }

    @Override
    public int hashCode() {
        return pair.hashCode();
    }
}
