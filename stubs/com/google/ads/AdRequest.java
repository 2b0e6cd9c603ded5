/*
 * Stand-in for the old AdMob SDK's ad request, which can't be had here.
 */
package com.google.ads;

public final class AdRequest {
	public void setTesting(boolean testing) {
	}
}
