/*
 * Keeps one shared h.a instance whose callback passes the JsonReader straight to a static helper
 * in h.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class b implements h.a {
    private static final b a;

    static {
        a = new b();
    }

    /**
     * A private constructor leaves field a as the only instance.
     */
    private b() {
    }

    public static h.a a() {
        return a;
    }

    @Override // com.google.firebase.crashlytics.c.i.x.h.a
    public Object a(JsonReader reader) {
        return h.access$2700(reader);
    }
}
