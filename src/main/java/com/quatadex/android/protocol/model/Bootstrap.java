/*
 * Holds the session configuration from the server at login: the mode, the offered update and the
 * event types to keep. fromJSONObject reads it leniently, falling back to a default key by key,
 * and toJson writes the same shape back. A Bootstrap built by either factory therefore survives a
 * round trip and compares equal. equals and hashCode look at the contents of mode, update and the
 * type set.
 */
package com.quatadex.android.protocol.model;

import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;

import java.util.EnumSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Session configuration sent by the server at login: {"mode", "update", "filters": [event
 * types]}. The default logs every event type and offers no update.
 */
public class Bootstrap {
    /**
     * This field is public and mutable, unlike update and filters, so code holding the object can
     * change the mode after login.
     */
    public SessionMode mode;
    private final UpdateInfo update;
    private final Filters filters;

    public Bootstrap(SessionMode mode, UpdateInfo update, Filters filters) {
        this.mode = mode;
        this.update = update;
        this.filters = filters;
    }

    public static Bootstrap getDefault() {
        return new Bootstrap(SessionMode.LOG, new UpdateInfo("", ""), new Filters(EnumSet.allOf(EventType.class)));
    }

    /**
     * A null object gives the default; unknown modes and event types are skipped.
     */
    public static Bootstrap fromJSONObject(JSONObject json) {
        if (json == null) {
            return getDefault();
        }
        SessionMode mode = SessionMode.LOG;
        try {
            // A missing "mode" reads as "LOG"; an unknown name such as "DEBUG" throws, and mode
            // stays LOG.
            mode = SessionMode.valueOf(json.optString("mode", "LOG"));
        } catch (IllegalArgumentException e) {
            // keep LOG
        }
        // Without a "filters" array every type is kept; an array, even an empty one, replaces that
        // with exactly the names it lists.
        Set<EventType> types = EnumSet.allOf(EventType.class);
        JSONArray names = json.optJSONArray("filters");
        if (names != null) {
            types = EnumSet.noneOf(EventType.class);
            for (int i = 0; i < names.length(); i++) {
                try {
                    // Example: ["NETWORK", "FOO"] gives {NETWORK}, because "FOO" matches no
                    // EventType and is skipped.
                    types.add(EventType.valueOf(names.optString(i)));
                } catch (IllegalArgumentException e) {
                    // skip
                }
            }
        }
        return new Bootstrap(mode, UpdateInfo.fromJson(json.optJSONObject("update")), new Filters(types));
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    public Filters getFilters() {
        return filters;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "mode", mode.name());
        JsonUtils.put(json, "update", update.toJson());
        JSONArray names = new JSONArray();
        // The sets from both factories are EnumSets, so names come out in the enum's declaration
        // order.
        for (EventType type : filters.getEventTypes()) {
            names.put(type.name());
        }
        JsonUtils.put(json, "filters", names);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bootstrap)) return false;
        Bootstrap that = (Bootstrap) o;
        // Filters has no equals of its own, so the type sets are compared directly.
        return mode == that.mode && update.equals(that.update) && filters.getEventTypes().equals(that.filters.getEventTypes());
    }

    @Override
    public int hashCode() {
        return (31 * mode.hashCode() + update.hashCode()) * 31 + filters.getEventTypes().hashCode();
    }

    public static class Filters {
        private final Set<EventType> eventTypes;

        public Filters(Set<EventType> eventTypes) {
            this.eventTypes = eventTypes;
        }

        public Set<EventType> getEventTypes() {
            return eventTypes;
        }
    }
}
