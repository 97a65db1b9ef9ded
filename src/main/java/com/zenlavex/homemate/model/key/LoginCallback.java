package com.zenlavex.homemate.model.key;

/**
 * Both methods default to doing nothing, so a listener overrides only the reply it needs.
 */
public interface LoginCallback {
    default void onRequestResult(String key, int result) {
    }

    default void onRequestResult(String uid, String key, int result) {
    }
}
