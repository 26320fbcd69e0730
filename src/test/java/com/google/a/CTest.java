/*
 * Asserts that instances built from AdSize objects of equal width and height are equal and hash
 * alike, and that swapped dimensions or a plain string compare unequal.
 */
package com.google.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;

public class CTest {
	@Test
	public void sizesAreEqualByWidthAndHeight() {
		assertEquals(new c(new AdSize(320, 50)), new c(new AdSize(320, 50)));
		assertEquals(new c(new AdSize(320, 50)).hashCode(), new c(new AdSize(320, 50)).hashCode());
		assertNotEquals(new c(new AdSize(320, 50)), new c(new AdSize(50, 320)));
		assertNotEquals(new c(new AdSize(320, 50)), "320x50");
	}
}
