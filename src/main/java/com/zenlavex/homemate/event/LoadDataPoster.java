/*
 * Static helpers that post a LoadDataEvent, wrapped in a MainEvent, on the default EventBus for
 * any subscriber to receive.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

public class LoadDataPoster {


    public static void postLoadData(String tag) {
        EventBus.getDefault().post(new MainEvent(new LoadDataEvent(tag,true, 1)));
    }

    /**
     * Lets the caller choose needPost; the one-argument form always passes true and 1.
     */
    public static void postLoadData(String tag,boolean needPost) {
        EventBus.getDefault().post(new MainEvent(new LoadDataEvent(tag,needPost)));
    }


}
