package net.zalvevex.Helpers;

public class FDUtils {

	/***
	 * Tells how many whole times the 1280x720 default fits in the given size; above 0 the size
	 * may be used for fullscreen.
	 * @param width the width in pixels
	 * @param height the height in pixels
	 * @return the smaller of width / 1280 and height / 720, 0 when the size is smaller
	 */
	public static int a(int width, int height) {
		// Integer division truncates each ratio, so 2559x1440 gives min(1, 2) = 1.
		return Math.min(width / 1280, height / 720);
	}
}
