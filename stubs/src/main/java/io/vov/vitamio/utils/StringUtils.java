// Stand-in for the player library io.vov.vitamio (not available): time labels.
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {

	/** "mm:ss", or "h:mm:ss" from one hour on. */
	public static String generateTime(long millis) {
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		if (hours > 0) {
			// Hours are unpadded here ("1:02:03"), where Vitamio pads them ("01:02:03").
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
