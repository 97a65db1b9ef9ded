/*
 * Represents a user by email, name and avatar URL, and converts users to and from JSON, one at a
 * time or as arrays. Parsing never throws. A null object, null array or unparsable string yields
 * an empty user or an empty list, and missing fields become empty strings. The avatar URL is read
 * from and written to the JSON key "avatar".
 */
package com.quatadex.android.common;

import com.quatadex.android.protocol.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private String email;
    private String name;
    private String avatarUrl;

    public User(String email, String name, String avatarUrl) {
        this.email = email;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public static User fromJSONObject(JSONObject bootstrap) {
        // A null object gives a user whose three fields are all empty strings.
        if (bootstrap == null) {
            return new User("", "", "");
        }
        String email = bootstrap.optString("email");
        String name = bootstrap.optString("name");
        String avatarUrl = bootstrap.optString("avatar");
        return new User(email, name, avatarUrl);
    }

    public static List<User> fromJsonArray(JSONArray array) {
        List<User> res = new ArrayList<>();
        if (array == null) {
            return res;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for entries that are not objects, so such entries become
            // empty users instead of being skipped; the list length always equals the array
            // length.
            res.add(fromJSONObject(array.optJSONObject(i)));
        }
        return res;
    }

    public static User fromString(String s) {
        try {
            // Unparsable text yields an empty user instead of an exception.
            return fromJSONObject(new JSONObject(s));
        } catch (JSONException e) {
            return new User("", "", "");
        }
    }

    public static JSONArray toJson(List<User> users) {
        JSONArray res = new JSONArray();
        if (users == null) {
            return res;
        }
        for (User user : users) {
            // Each list element must be non-null, since toJSONObject is called on it directly.
            res.put(user.toJSONObject());
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Compares all three fields null-safely, matching the fields hashCode uses.
        if (avatarUrl != null ? !avatarUrl.equals(user.avatarUrl) : user.avatarUrl != null) return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (name != null ? !name.equals(user.name) : user.name != null) return false;

        return true;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        int result = email != null ? email.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        return result;
    }

    public JSONObject toJSONObject() {
        JSONObject res = new JSONObject();
        JsonUtils.safePut(res, "email", email);
        JsonUtils.safePut(res, "name", name);
        // Writes avatarUrl under "avatar", the same key fromJSONObject reads, so a round trip
        // keeps all three fields.
        JsonUtils.safePut(res, "avatar", avatarUrl);
        return res;
    }

    @Override
    public String toString() {
        return "User{" +
                "email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatarUrl + '\'' +
                '}';
    }
}
