// Stand-in for androidx ContextCompat.checkSelfPermission under the shrunk name the code uses.
package N1;

import android.content.Context;
import android.os.Process;

public final class a_2 {
    public static int i(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
