/*
 * Turns the next JSON value from an android.util.JsonReader into plain Java objects through the
 * recursive value method, which consumes exactly one whole value per call, nested ones included.
 * The entry points differ only in error handling: h and j pass IOException on, while the access$
 * methods go through read, which wraps it in IllegalStateException.
 */
package com.google.firebase.crashlytics.c.i.x;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON values for the parsers a ... g_2: each method takes the next value from the reader, an
 * object as a Map, an array as a List, a string, a number (Long when whole, else Double), a
 * boolean or null.
 */
final class h {
    private h() {
    }

    interface a {
        Object a(JsonReader reader);
    }

    static Object h(JsonReader reader) throws IOException {
        return value(reader);
    }

    static Object j(JsonReader reader) throws IOException {
        return value(reader);
    }

    static Object access$2700(JsonReader reader) {
        return read(reader);
    }

    static Object access$1400(JsonReader reader) {
        return read(reader);
    }

    static Object access$2000(JsonReader reader) {
        return read(reader);
    }

    static Object access$2600(JsonReader reader) {
        return read(reader);
    }

    private static Object read(JsonReader reader) {
        try {
            return value(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each case consumes one complete value, so the object and array loops can call value once per
     * member. A key repeated in an object keeps its last value at its first position in the
     * LinkedHashMap.
     */
    private static Object value(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
        case BEGIN_OBJECT:
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            reader.beginObject();
            while (reader.hasNext())
                map.put(reader.nextName(), value(reader));
            reader.endObject();
            return map;
        case BEGIN_ARRAY:
            List<Object> list = new ArrayList<Object>();
            reader.beginArray();
            while (reader.hasNext())
                list.add(value(reader));
            reader.endArray();
            return list;
        case NUMBER:
            // Read as text so it can be tried as Long first: "42" gives Long 42, while "4.2",
            // "1e3" or a whole number past the long range fall through to Double.
            String number = reader.nextString();
            try {
                return Long.valueOf(number);
            } catch (NumberFormatException e) {
                return Double.valueOf(number);
            }
        case BOOLEAN:
            return reader.nextBoolean();
        case NULL:
            reader.nextNull();
            return null;
        default:
            return reader.nextString();
        }
    }
}
