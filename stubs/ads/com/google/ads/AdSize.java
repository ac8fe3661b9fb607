// Stand-in for the ad SDK's banner size (com.google.ads, not served by any registry).
package com.google.ads;

public class AdSize {
	/**
	 * Carries no width or height, unlike the SDK's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
