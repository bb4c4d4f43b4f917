package com.jalbeza.app.draw3.activities;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

    /**
     * Shows the ad banner in the container. Ads are a stand-in here: no ad network serves them, so
     * the container stays empty.
     */
    protected void enableAdmob(RelativeLayout bannerContainer) {
    }
}
