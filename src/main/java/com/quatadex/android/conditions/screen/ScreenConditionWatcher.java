package com.quatadex.android.conditions.screen;

import android.content.Context;

/**
 * Watcher slot for the screen; the screen is read on demand by ScreenCollector.
 */
public class ScreenConditionWatcher {
  final Context context;

  public ScreenConditionWatcher(Context context) {
    this.context = context;
  }
}
