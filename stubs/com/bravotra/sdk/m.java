/*
 * Stand-in for a type of the BravoTra ad SDK, which can't be had here: the mode that
 * com.bravotra.sdk.a.a holds, LIVE by default.
 */
package com.bravotra.sdk;

public enum m {
	LIVE
}
