/*
 * Runnable whose run calls WebInfoFragment.bindViews, so a view rebind can be scheduled as a task.
 */
package com.draroren.loulilouwai.ui.view;

class WebInfoRefreshTask implements Runnable{
    final WebInfoFragment fragment;

      WebInfoRefreshTask(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.bindViews();
    }
}
