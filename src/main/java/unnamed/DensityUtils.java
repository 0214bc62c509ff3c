package unnamed;

import android.content.Context;

public class DensityUtils {

	/**
	 * Converts density-independent pixels to pixels by the display density of the context.
	 */
	public static float dpToPx(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
