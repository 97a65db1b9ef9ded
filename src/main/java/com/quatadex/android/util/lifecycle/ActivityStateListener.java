/*
 * Declares a shared empty listener instance and a foreground/background callback.
 */
package com.quatadex.android.util.lifecycle;

public interface ActivityStateListener {
    static ActivityStateListener EMPTY = new EmptyStateListener();

    interface Callback {
        void onForeground();

        void onBackground();
    }
}
