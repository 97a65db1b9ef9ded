/*
 * Single callback carrying a uid, a success flag, a key number and two lists.
 */
package com.zenlavex.homemate.api.listener;

import java.util.List;

public interface OnRemoteBindFinishListener {
    void onRemoteBindFinish(String uid, boolean isSuccess,  int bindKey , List sucessBeans, List failBeans);
}
