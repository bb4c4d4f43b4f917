/*
 * Keeps process-wide state in memory: a premium flag, a JSON string and the brush spacing. Spacing
 * is restored from the WALLPAINTER_STATE preferences when the process starts.
 */
package com.jalbeza.app.draw3.application;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import h.p.a;

public class WallpainterApplication extends Application {

	//does user has premium status?
	private boolean premium = true;	
	
	private String json;
	
	//default brush spacing
	private Integer spacing = 75;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//reset the VM policy to an empty one
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// Spacing is stored as a string, and a missing key falls back to the default of 75. A
		// stored value that is not a decimal integer makes Integer.valueOf throw during startup.
		spacing = Integer.valueOf(getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getString("SETTINGS_SPACING", String.valueOf(spacing)));
	}

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.l(this);
    }
	
	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Integer getSpacing() {
		return spacing;
	}

	public void setSpacing(Integer spacing) {
		this.spacing = spacing;
	}
}
