/*
 * Shows the wallpaper settings from XML and stores the shortcut toggle in default preferences,
 * where the wallpaper's double-tap reads it. It fills the recommended-apps category through
 * DownloadAdsRx and forwards lifecycle calls to an AdsManager. Leaving goes through an
 * interstitial unless the launching intent carried the skip-ads action.
 */
package com.jalbeza.app.draw3.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.draw3.Const;
import com.jalbeza.app.draw3.R;

public class WallpaperPreferenceActivity extends PreferenceActivity implements
        Const {

    SharedPreferences prefs;
    boolean mSkipAds = false;
    private AdsManager adsManager;

    /**
     * Sets the summary to the entry whose value matches newValue, ignoring case; with no match the
     * summary becomes empty. Entries and values are read as parallel arrays indexed together.
     */
    private void setLabelForCutomListPreferenece(Preference p,
                                                 Object newValue) {
        String newStringValue = "";
        CharSequence[] values = ((ListPreference) p).getEntryValues();
        CharSequence[] entries = ((ListPreference) p).getEntries();
        for (int j = 0; j < entries.length; j++) {
            CharSequence entry = entries[j];
            CharSequence value = values[j];
            Log.i("drawanimated", "Setting: " + entry + " val: " + value);
            if (value.toString().equalsIgnoreCase(newValue.toString())) {
                newStringValue = entry.toString();
                break;
            }
        }
        p.setSummary(newStringValue);
    }


    @Override
    public void onBackPressed() {
        // Opened with the skip-ads action, it finishes at once. Otherwise it finishes only when the
        // listener's startAction is called.
        if (mSkipAds) {
            finish();
            return;
        }
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                Log.d("AdsWrapper", "Finish activity");
                WallpaperPreferenceActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adsManager = new AdsManager(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        addPreferencesFromResource(R.xml.wallpapper_settings);

        String action = getIntent().getAction();
        // The flag is set only from the launching intent, so it holds for the life of this
        // activity.
        if (action != null && action.equals("com.jalbeza.lw.videowallpaper.wallpaper.SKIP_ADS")) {
            mSkipAds = true;
        }

        Preference pref = getPreferenceScreen().findPreference("prefSettingsShortcut");
        // The preference's default mirrors the stored value, which itself defaults to true as in
        // the wallpaper service.
        pref.setDefaultValue(prefs.getBoolean("prefSettingsShortcut", true));

        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The boolean is written to default preferences directly; returning true also lets
                // the preference accept the change.
                prefs.edit().putBoolean("prefSettingsShortcut", (Boolean) newValue).apply();
                return true;
            }
        });


        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("recommendedApps");
        new DownloadAdsRx(preferenceCategory, this, AdLocations.wallapaper_settings);
    }

    @Override
    public void onDestroy() {
        // The ads manager hears each lifecycle step: before super on pause and destroy, after
        // super on resume.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }
}
