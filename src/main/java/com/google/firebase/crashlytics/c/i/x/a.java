/*
 * Keeps one shared h.a instance, created once when the class loads, whose callback hands the
 * JsonReader to h.h and returns that result unchanged.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class a implements h.a {
    private static final a a;

    static {
        a = new a();
    }

    private a() {
    }

    public static h.a a() {
        return a;
    }

    @Override // com.google.firebase.crashlytics.c.i.x.h.a
    public Object a(JsonReader reader) {
        try {
            return h.h(reader);
        } catch (Throwable t) {
            // Whatever h.h throws leaves unwrapped; rethrow never returns, and its return type
            // only lets this line be written as a throw.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
