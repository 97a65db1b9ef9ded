/*
 * Empty implementation behind ActivityStateListener.EMPTY, with no state or behavior.
 */
package com.quatadex.android.util.lifecycle;

final class EmptyStateListener implements ActivityStateListener {
    EmptyStateListener() {
    }
}
