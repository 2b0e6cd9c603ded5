/*
 * Holds the values of one response: a type, a width and height, text, an image URL, a click type
 * and click URL, a refresh value and two flags. Each is filled through a setter and read back
 * through a getter with no checks, and starts at its Java default (null, 0 or false) until set.
 * The accessors are one-letter overloads, so which field a call reaches depends on the argument
 * type as well as the name.
 */
package com.bravotra.sdk.a;

import com.bravotra.sdk.l;

public final class Response {
    private l type;
    private int bannerWidth;
    private int bannerHeight;
    private String text;
    private String imageUrl;
    private b clickType;
    private String clickUrl;
    private c urlType;
    private int refresh;
    private boolean scale;
    private boolean skipPreflight;

    /**
     * With no argument a() returns the type, while each one-argument a overload sets the field
     * whose type matches the argument.
     */
    public final l a() {
        return type;
    }

    public final void a(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public final void a(b clickType) {
        this.clickType = clickType;
    }

    public final void a(l type) {
        this.type = type;
    }

    public final void a(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void a(boolean scale) {
        this.scale = scale;
    }

    /**
     * Returns the width stored by a(int), not by b(int).
     */
    public final int b() {
        return bannerWidth;
    }

    public final void b(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public final void b(String text) {
        this.text = text;
    }

    public final void b(boolean skipPreflight) {
        this.skipPreflight = skipPreflight;
    }

    /**
     * Returns the height stored by b(int).
     */
    public final int c() {
        return bannerHeight;
    }

    public final void c(int refresh) {
        this.refresh = refresh;
    }

    public final void c(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final String d() {
        return imageUrl;
    }

    public final String e() {
        return text;
    }

    public final b f() {
        return clickType;
    }

    public final String g() {
        return clickUrl;
    }

    /**
     * Returns the value stored by c(int).
     */
    public final int h() {
        return refresh;
    }

    public final boolean i() {
        return skipPreflight;
    }

    @Override
    public final String toString() {
        // Null references print as "null" through string concatenation, so unset fields still
        // appear in the output.
        return "Response [refresh=" + refresh + ", type=" + type
                + ", bannerWidth=" + bannerWidth + ", bannerHeight="
                + bannerHeight + ", text=" + text + ", imageUrl=" + imageUrl
                + ", clickType=" + clickType + ", clickUrl=" + clickUrl
                + ", urlType=" + urlType + ", scale=" + scale
                + ", skipPreflight=" + skipPreflight + "]";
    }
}
