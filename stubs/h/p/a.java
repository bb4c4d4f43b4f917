// Replacement for the multidex install step whose name was shortened (a.l). A runtime that loads
// every dex file itself, as this one does, leaves it nothing to do.
package h.p;

import android.content.Context;

public class a {

    private a() {
    }

    public static void l(Context context) {
    }
}
