/*
 * Checks that FDUtils.a counts whole 1280x720 sizes and gives 0 when either side is one pixel
 * short.
 */
package net.zalvevex.Helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FDUtilsTest {

	@Test
	public void countsWholeDefaultSizes() {
		assertEquals(1, FDUtils.a(1280, 720));
		assertEquals(2, FDUtils.a(2560, 1440));
		assertEquals(0, FDUtils.a(1279, 720));
		assertEquals(0, FDUtils.a(1280, 719));
	}
}
