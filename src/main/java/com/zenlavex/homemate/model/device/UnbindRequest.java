/*
 * Deletes an unlock authorization by building the command with buildUnlockAuthorizationDelete,
 * then reports the DoorLockEvent with command 106 to the listener. The handler unregisters first,
 * then consults isUpdateData, and stops the request and forwards the event only when that returns
 * false.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.door.DoorLockEvent;
import com.zenlavex.homemate.model.RequestManager;

import de.greenrobot.event.EventBus;

public class UnbindRequest extends RequestManager {
    private static UnbindRequest instance = new UnbindRequest();

    private UnbindRequest() {
    }

    public static UnbindRequest getInstance() {
        return instance;
    }

    public void sendRequest(String uid, String userName, String authorizationId) {
        // The factory takes userName before uid, the reverse of this method's parameter order.
        Command command = CommandFactory.buildUnlockAuthorizationDelete(mContext, userName, uid, authorizationId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int index, int serial) {
        EventBus.getDefault().post(new DoorLockEvent(106, index, uid, serial));
    }

    public final void onEventMainThread(DoorLockEvent event) {
        if (needProcess(event.getSerial())) {
            if (106 == event.getCmd()) {
                unregisterEvent(this);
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
