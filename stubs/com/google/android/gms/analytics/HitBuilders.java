// Stand-in for Google Analytics' HitBuilders: builds an event hit as a plain map with the keys
// "type" ("event"), "category" and "action".
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static class EventBuilder {

        private final String category;
        private final String action;

        public EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>();
            // The real builder keys hits by parameters such as "&ec", not by these names.
            hit.put("type", "event");
            hit.put("category", category);
            hit.put("action", action);
            return hit;
        }
    }
}
