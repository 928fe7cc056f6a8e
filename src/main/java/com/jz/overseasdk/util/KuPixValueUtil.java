/*
 * Converts dp values to whole pixels with the system display density, which is read once when the
 * enum class loads; callers use dip.valueOf(dp).
 */
package com.jz.overseasdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum KuPixValueUtil {

	// dp to pix
	dip {
		@Override
		public int valueOf(float value) {
			// Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5, which becomes 28.
			return Math.round(value * displayMetrics.density);
		}
	};

	public static DisplayMetrics displayMetrics;

	static {
		displayMetrics = Resources.getSystem().getDisplayMetrics();
	}

	public abstract int valueOf(float value);

}
