/*
 * Stand-in for Google Tag Manager's DataLayer: keeps, in order, every map pushed to it (nothing is
 * sent anywhere), so what the screens logged can be read back with getPushed().
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    DataLayer() {
    }

    /**
     * Builds a map from key, value pairs: "event", "openScreen", "screenName", "Intro Screen".
     */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        // Each push is kept apart here; Google Tag Manager merges it into one data-layer model
        // that get() reads.
        pushed.add(Collections.unmodifiableMap(new LinkedHashMap<>(update)));
    }

    public synchronized List<Map<String, Object>> getPushed() {
        return new ArrayList<>(pushed);
    }
}
