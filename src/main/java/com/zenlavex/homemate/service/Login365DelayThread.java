/*
 * A one-shot background thread waits the given delay plus one extra second, then posts a MainEvent
 * wrapping a Login365Event on the default EventBus.
 */
package com.zenlavex.homemate.service;

import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

/**
 * @see #Login365DelayThread(com.zenlavex.homemate.service.ViCenterService, long)
 */
class Login365DelayThread extends Thread {
    final ViCenterService service;
    final long delayMillis;

    /**
     * 延时后发送Login365Event事件。
     *
     * @param viCenterService viCenterService
     * @param delayMillis     delayMillis
     */
    Login365DelayThread(ViCenterService viCenterService, long delayMillis) {
        this.service = viCenterService;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            // The extra 1000 ms is always added: delayMillis 2000 waits about 3 s. If interrupted,
            // the trace is printed and the event is posted at once.
            Thread.sleep(delayMillis + 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new MainEvent(new Login365Event(null, null, 12, 12)));
    }
}
