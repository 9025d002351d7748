// Stand-in for Kotlin's CharsKt.equals and androidx ContextCompat.checkSelfPermission under the
// shrunk name the code uses.
package N1;

import android.content.Context;
import android.os.Process;

import kotlin.text.CharsKt;

public final class a_2 {
    public static boolean t(char first, char second, boolean ignoreCase) {
        return CharsKt.equals(first, second, ignoreCase);
    }

    public static int i(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
