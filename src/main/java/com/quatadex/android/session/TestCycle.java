/*
 * Value object for a test cycle's id and name, read from and written to org.json objects. fromJson
 * falls back to defaultInstance (-1, "") when input is null or a key is missing or mistyped, while
 * listFromJson skips bad elements. equals and hashCode both use id and name.
 */
package com.quatadex.android.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test cycle identified by id and name, built from JSON.
 */
public class TestCycle implements Serializable {

	int id;
	String name;

	public TestCycle(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public static TestCycle fromJson(JSONObject testCycle) {
		// Starting from the default means any JSONException leaves (-1, "").
		TestCycle result = defaultInstance();

		if (testCycle != null) {
			try {
				result = new TestCycle(testCycle.getInt("id"), testCycle.getString("name"));
			} catch (JSONException e) {
				// Do nothing
			}
		}

		return result;
	}

	public static List listFromJson(final JSONArray assets) {
		List result = new ArrayList();

		if (assets != null) {
			// A bad element is skipped, so three elements whose middle one lacks "name" give a
			// list of two.
			for (int i = 0; i < assets.length(); i++) {
				try {
					final JSONObject screenshots = assets.getJSONObject(i);
					result.add(new TestCycle(screenshots.getInt("id"), screenshots.getString("name")));
				} catch (JSONException e) {
					// Do nothing
				}
			}
		}
		return result;
	}

	public static TestCycle defaultInstance() {
		return new TestCycle(-1, "");
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", id);
			o.put("name", name);
		} catch (JSONException e) {
			// Do nothing
		}
		return o;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TestCycle testCycle = (TestCycle) o;

		if (id != testCycle.id) return false;
		// Names match when equal or both null.
		return !(name != null ? !name.equals(testCycle.name) : testCycle.name != null);

	}

	@Override
	public int hashCode() {
		int result = id;
		// Combines the same two fields as equals, so equal objects hash alike.
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "TestCycle [id=" + id + ", name=" + name +"]";
	}
}
