// Stand-in for the outside ad SDK's ad size (width and height), which com.google.a.c wraps.
// Only the members that c calls: the constructor, equals, hashCode and toString.
package com.google.android.gms.ads;

public final class AdSize {
	private final int width;
	private final int height;

	/**
	 * No check here; the real AdSize rejects invalid sizes.
	 */
	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AdSize))
			return false;
		AdSize size = (AdSize)other;
		return size.width == width && size.height == height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
