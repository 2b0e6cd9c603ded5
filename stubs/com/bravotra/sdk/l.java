/*
 * Stand-in for a type of the BravoTra ad SDK, which can't be had here: the ad type that
 * com.bravotra.sdk.a.Response holds.
 */
package com.bravotra.sdk;

public enum l {
}
