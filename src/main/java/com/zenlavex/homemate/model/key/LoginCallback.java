package com.zenlavex.homemate.model.key;

/**
 * onKeyResult reports server key requests, and onKeyResultWithUid reports per-hub key requests.
 */
public interface LoginCallback {
    void onKeyResult(String key, int result);

    void onKeyResultWithUid(String uid, String key, int result);
}
