package unnamed;

/**
 * Stand-in for the ad SDK's request, which no registry here serves. The builder takes the test
 * devices and keywords that ClockUtils.buildAdRequest passes and builds an empty request.
 */
public class fq {

	public static class a {

		/** Adds a test device id. */
		public a b(String device) {
			return this;
		}

		/** Adds the keywords. */
		public a a(String keywords) {
			return this;
		}

		/** Builds the request. */
		public fq a() {
			return new fq();
		}
	}
}
