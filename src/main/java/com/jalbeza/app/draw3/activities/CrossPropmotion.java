package com.jalbeza.app.draw3.activities;

import android.app.Activity;
import android.os.Bundle;

import com.jalbeza.app.draw3.R;

/**
 * Cross-promotion screen, an ad screen: it shows a plain text, and Back closes it.
 */
public class CrossPropmotion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cross_promotion);
    }
}
