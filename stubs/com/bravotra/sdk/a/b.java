/*
 * Stand-in for a type of the BravoTra ad SDK, which can't be had here: the click type that
 * Response holds.
 */
package com.bravotra.sdk.a;

public enum b {
}
