/*
 * Sends a command built by CommandFactory.buildPhoneAlarmAdd through one shared instance and
 * reports the reply to the registered listener. A failed send is turned into a DoorAuthUnlockEvent
 * with command 105, so a real reply and a failure both pass through onEventMainThread the same
 * way.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.door.DoorAuthUnlockEvent;
import com.zenlavex.homemate.model.RequestManager;

import de.greenrobot.event.EventBus;

public class AddDoorUserRequest extends RequestManager {
    private static AddDoorUserRequest instance = new AddDoorUserRequest();

    private AddDoorUserRequest() {
    }

    public static AddDoorUserRequest getInstance() {
        return instance;
    }

    public void sendRequest(String uid, String second, String unlockMode, String psw, int num1, int num2) {
        Command command = CommandFactory
                .buildPhoneAlarmAdd(mContext, uid, second, unlockMode, psw, num1, num2);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int index, int serial) {
        // Posts a failure-shaped event with command 105 so the exception takes the same route as a
        // real reply.
        EventBus.getDefault().post(new DoorAuthUnlockEvent(null,null,105, index, uid, serial));
    }

    public final void onEventMainThread(DoorAuthUnlockEvent event) {
        if (needProcess(event.getSerial())) {
            if (105 == event.getCmd()) {
                unregisterEvent(this);
                // When isUpdateData returns true for this serial and result, the listener is not
                // called and stopRequest is skipped.
                if (isUpdateData(event.getSerial(), event.getResult()) == false) {
                    stopRequest(event.getSerial());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }
}
