/*
 * Sends the command produced by CommandFactory.buildDeviceRemove with the given action and
 * password, then forwards the matching DoorUnlockEvent with command 114 to the listener. A send
 * failure is turned into a 114 event, so both outcomes share one path.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.door.DoorUnlockEvent;
import com.zenlavex.homemate.model.RequestManager;

import de.greenrobot.event.EventBus;

public class SetDoorPasswordRequest extends RequestManager {
    private static SetDoorPasswordRequest instance = new SetDoorPasswordRequest();

    private SetDoorPasswordRequest() {
    }

    public static SetDoorPasswordRequest getInstance() {
        return instance;
    }

    public void sendRequest(String uid, String mmacEp, int action, String password) {
        Command command = CommandFactory.buildDeviceRemove(mContext, uid, mmacEp, action, password);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int index, int serial) {
        EventBus.getDefault().post(new DoorUnlockEvent(114, index, uid, serial));
    }

    public final void onEventMainThread(DoorUnlockEvent event) {
        if (needProcess(event.getSerial())) {
            if (114 == event.getCmd()) {
                // Every event that passes needProcess with command 114 is forwarded; there is no
                // isUpdateData filter here.
                stopRequest(event.getSerial());
                unregisterEvent(this);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }
}
