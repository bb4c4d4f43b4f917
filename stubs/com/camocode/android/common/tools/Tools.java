// Replacement for the maker's common helpers (not served by any registry): screen size,
// rectangle overlap and the network check.
package com.camocode.android.common.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

public class Tools {

    private Tools() {
    }

    public static Point screenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The part of a's area that b covers, in percent; 0 when they don't meet.
     */
    public static double calculatePercentOverlap(Rect a, Rect b) {
        Rect common = new Rect();
        if (a.isEmpty() || !common.setIntersect(a, b)) {
            return 0;
        }
        return 100.0 * common.width() * common.height() / (a.width() * a.height());
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
