/*
 * Stand-in for a type of the BravoTra ad SDK, which can't be had here: the URL type that
 * Response holds.
 */
package com.bravotra.sdk.a;

public enum c {
}
