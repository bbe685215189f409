// Stand-in for the ad service's banner sizes (not the real SDK): the one size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

	/** A full-width banner, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	/**
	 * The height is fixed here, where the real smart banner reports an automatic height and picks
	 * 32, 50 or 90 dp from the screen height.
	 */
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
