// Replacement for a permission helper whose name was shortened (a.a): the context's own
// permission check result.
package h.h.e;

import android.content.Context;
import android.os.Process;

public class a {

    private a() {
    }

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
