/*
 * Stand-in for the BravoTra ad SDK's view, which can't be had here: pausing (c) and resuming (d)
 * do nothing.
 */
package com.bravotra.sdk;

public class BravoTraView {
	public void c() {
	}

	public void d() {
	}
}
