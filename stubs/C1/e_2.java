// Stand-in for Kotlin's Intrinsics under the shrunk name the code uses; hands on to kotlin-stdlib.
package C1;

import kotlin.jvm.internal.Intrinsics;

public final class e_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(String parameterName, Object value) {
        Intrinsics.checkNotNullParameter(value, parameterName);
    }
}
