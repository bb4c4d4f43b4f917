// Stand-in for the maker's ad library (not served by any registry). There is no ad network here,
// so no interstitial shows and the caller's action runs at once.
package com.camocode.android.ads;

import android.app.Activity;

public class AdsManager {

    public AdsManager(Activity activity) {
    }

    public void showInterstitial(Activity activity, ActionAdListener listener) {
        listener.startAction();
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
