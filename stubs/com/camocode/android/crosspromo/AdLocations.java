// Stand-in for the maker's cross-promotion library (not served by any registry): where the
// promoted apps are shown.
package com.camocode.android.crosspromo;

public enum AdLocations {
    wallapaper_settings
}
