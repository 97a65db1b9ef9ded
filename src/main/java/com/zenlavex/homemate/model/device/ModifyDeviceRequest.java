/*
 * Sends a door-user phone command built by buildDoorUserPhone and forwards the matching
 * DoorSettingEvent with command 108 to the listener. The handler has no isUpdateData check, so
 * every event that passes needProcess with command 108 stops the request and reaches the listener.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.door.DoorSettingEvent;
import com.zenlavex.homemate.model.RequestManager;

import de.greenrobot.event.EventBus;

public class ModifyDeviceRequest extends RequestManager {
    private static ModifyDeviceRequest instance = new ModifyDeviceRequest();

    private ModifyDeviceRequest() {
    }

    public static ModifyDeviceRequest getInstance() {
        return instance;
    }

    public void sendRequest(String uid, String second, String unlockMode, String phone) {
        Command command = CommandFactory
                .buildDoorUserPhone(mContext, uid, second, unlockMode, phone);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int index, int serial) {
        // Uses command 108 so a failed send is delivered through onEventMainThread like a reply.
        EventBus.getDefault().post(new DoorSettingEvent(108, index, uid, serial));
    }

    public final void onEventMainThread(DoorSettingEvent event) {
        if (needProcess(event.getSerial())) {
            if (108 == event.getCmd()) {
                stopRequest(event.getSerial());
                unregisterEvent(this);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }
}
