/*
 * Keeps one shared h.a instance, built at class load, whose callback forwards the JsonReader to a
 * static helper in h.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class e_2 implements h.a {
    private static final e_2 a;

    static {
        a = new e_2();
    }

    /**
     * A private constructor leaves field a as the only instance.
     */
    private e_2() {
    }

    public static h.a a() {
        return a;
    }

    @Override // com.google.firebase.crashlytics.c.i.x.h.a
    public Object a(JsonReader reader) {
        return h.access$2600(reader);
    }
}
