/*
 * Keeps one shared h.a instance, created once when the class loads, whose callback hands the
 * JsonReader to h.j and returns its result.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;

final class g_2 implements h.a {
    private static final g_2 a;

    static {
        a = new g_2();
    }

    private g_2() {
    }

    public static h.a a() {
        return a;
    }

    @Override // com.google.firebase.crashlytics.c.i.x.h.a
    public Object a(JsonReader reader) {
        try {
            return h.j(reader);
        } catch (Throwable t) {
            // Whatever h.j throws, checked or not, leaves unwrapped; rethrow never returns, and
            // its return type only lets this line be written as a throw.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
