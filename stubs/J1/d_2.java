// Stand-in for Kotlin's string functions under the shrunk name the code uses; hands on to
// kotlin-stdlib.
package J1;

import kotlin.text.StringsKt;

public final class d_2 {
    public static String J(int n, String s) {
        return StringsKt.take(s, n);
    }

    public static String I(String s) {
        return StringsKt.substringBeforeLast(s, '.', s);
    }

    public static String H(String s, String missing) {
        return StringsKt.substringAfterLast(s, '.', missing);
    }
}
