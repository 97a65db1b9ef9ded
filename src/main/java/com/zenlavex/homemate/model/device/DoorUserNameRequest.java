/*
 * Renames a door user by sending the rename command and, when a matching DoorStatusEvent with
 * command 107 reports success, writing the new name into the locally stored DoorUserData before
 * the listener is told. sendRequest keeps the target id and new name in fields that the event
 * handler reads later. The singleton therefore tracks only the most recent rename, and a second
 * call before the reply overwrites both values.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DoorUserUpload;
import com.zenlavex.homemate.event.door.DoorStatusEvent;
import com.zenlavex.homemate.model.RequestManager;

import de.greenrobot.event.EventBus;

public class DoorUserNameRequest extends RequestManager {
    private static DoorUserNameRequest instance = new DoorUserNameRequest();
    /**
     * Set by sendRequest and read in onEventMainThread; userId holds the unlockMode argument,
     * which is also the key passed to getDoorUser.
     */
    private String userId, newName;

    private DoorUserNameRequest() {
    }

    public static DoorUserNameRequest getInstance() {
        return instance;
    }

    public void sendRequest(String uid, String second, String unlockMode, String newName) {
        this.userId = unlockMode;
        this.newName = newName;
        Command command = CommandFactory
                .buildDoorUserRename(mContext, uid, second, unlockMode, newName);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, int index, int serial) {
        EventBus.getDefault().post(new DoorStatusEvent(107, index, uid, serial));
    }

    public final void onEventMainThread(DoorStatusEvent event) {
        if (needProcess(event.getSerial())) {
            if (107 == event.getCmd()) {
                unregisterEvent(this);
                if (isUpdateData(event.getSerial(), event.getResult()) == false) {
                    if (event.isSuccess()) {
                        DoorUserData door = DoorUserUpload.getInstance().getDoorUser(userId);
                        if (door != null) {
                            door.setName(newName);
                            // Users of type 4 are stored with saveDoorUser, and every other type
                            // goes through updateDoorUserName.
                            if (door.getType() == 4) {
                                DoorUserUpload.getInstance().saveDoorUser(door);
                            } else {
                                DoorUserUpload.getInstance().updateDoorUserName(door);
                            }
                        }
                    }
                    // stopRequest and the listener run whether or not the rename succeeded; only
                    // the local store update depends on isSuccess.
                    stopRequest(event.getSerial());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }
}
