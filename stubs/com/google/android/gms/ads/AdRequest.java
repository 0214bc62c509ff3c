package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request, which no registry here serves. The builder takes the test
 * devices and keywords that ClockUtils.buildAdRequest passes and builds an empty request.
 */
public class AdRequest {

	public static class Builder {

		/** Adds a test device id. */
		public Builder addTestDevice(String device) {
			return this;
		}

		/** Adds the keywords. */
		public Builder addKeyword(String keywords) {
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
