// Stand-in for the maker's store rating prompt (not served by any registry). There is no store
// here, so init() shows nothing.
package com.camocode.apprater;

import android.content.Context;

public class AppRater {

    public AppRater(Context context) {
    }

    public AppRater setMinDays(int days) {
        return this;
    }

    public AppRater setMinLaunches(int launches) {
        return this;
    }

    public AppRater setIconResource(String name) {
        return this;
    }

    public AppRater setFlatIconResource(String name) {
        return this;
    }

    public AppRater setLaunchingActivity(String activity) {
        return this;
    }

    public AppRater setAppTitle(String title) {
        return this;
    }

    public AppRater setShowRateDialog(boolean show) {
        return this;
    }

    public void init() {
    }
}
