// Stand-in for the maker's cross-promotion library (not served by any registry). It would
// download the promoted apps into the category; there is no server here, so it adds no entry.
package com.camocode.android.crosspromo;

import android.content.Context;
import android.preference.PreferenceCategory;

public class DownloadAdsRx {

    public DownloadAdsRx(PreferenceCategory category, Context context, AdLocations location) {
    }
}
