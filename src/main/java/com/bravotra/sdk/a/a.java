/*
 * Holds four strings, two doubles and an m value, each set through an overload chosen by argument
 * type. The string getters return "" in place of null, and the doubles start at 0.
 */
package com.bravotra.sdk.a;

import com.bravotra.sdk.m;

public final class a {
    private String a;
    private String b;
    private String e;
    private String d;
    private double f = 0.;
    private double g = 0.;
    private m c;

    public final String a() {
        return a != null ? a : "";
    }

    /**
     * Read back by e(); b(double) pairs with f().
     */
    public final void a(double value) {
        this.f = value;
    }

    public final void a(final m value) {
        this.c = value;
    }

    public final void a(String value) {
        this.a = value;
    }

    public final String b() {
        return b != null ? b : "";
    }

    public final void b(double value) {
        this.g = value;
    }

    public final void b(String value) {
        this.b = value;
    }

    /**
     * Stores m.LIVE on first read when nothing was set, so later calls return the same value.
     */
    public final m c() {
        if (this.c == null) {
            this.c = m.LIVE;
        }

        return this.c;
    }

    /**
     * Fills field e, which d() returns.
     */
    public final void c(String value) {
        this.e = value;
    }

    public final String d() {
        return e != null ? e : "";
    }

    /**
     * Fills field d, which g() returns.
     */
    public final void d(String value) {
        this.d = value;
    }

    public final double e() {
        return f;
    }

    public final double f() {
        return g;
    }

    public final String g() {
        return d != null ? d : "";
    }
}
