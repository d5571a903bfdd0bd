/*
 * Keeps one shared h.a instance whose callback passes the JsonReader straight to a static helper
 * in h.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class c implements h.a {
    private static final c a;

    static {
        a = new c();
    }

    /**
     * A private constructor leaves field a as the only instance.
     */
    private c() {
    }

    public static h.a a() {
        return a;
    }

    @Override // com.google.firebase.crashlytics.c.i.x.h.a
    public Object a(JsonReader reader) {
        return h.access$1400(reader);
    }
}
