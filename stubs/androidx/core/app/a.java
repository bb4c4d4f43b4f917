// Replacement for a permission helper whose name was shortened (a.r): asks the activity for the
// permissions; its onRequestPermissionsResult gets the answer.
package androidx.core.app;

import android.app.Activity;

public class a {

    private a() {
    }

    public static void r(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
