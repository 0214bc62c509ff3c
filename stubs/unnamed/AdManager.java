package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad SDK's interstitial, which no registry here serves. No ad service is
 * reached, so it never has an ad loaded and show is never reached through isLoaded.
 */
public class AdManager {

	public AdManager(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
