/*
 * Wraps floor and room requests so that each call builds a fresh request model, hooks a listener
 * onto it and then starts it, with no state shared between calls. Add, create and modify requests
 * get an EventDataListener adapter that casts the model's event to its concrete type and hands the
 * caller the extracted payload through a DataListener. The two delete requests pass the caller's
 * BaseResultListener straight through. In every method the listener is set before the start call,
 * so it is in place before the request begins.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.EntityJsonParser;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.FloorEvent;
import com.zenlavex.homemate.event.JsonEvent;
import com.zenlavex.homemate.event.RoomEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.model.BaseModifyFloor;
import com.zenlavex.homemate.model.DeleteFloorTask;
import com.zenlavex.homemate.model.DeleteRoom;
import com.zenlavex.homemate.model.FloorRoomAddModel;
import com.zenlavex.homemate.model.RoomAddModel;
import com.zenlavex.homemate.model.RoomModifyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseApi extends ZenlavexApi {

    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Private constructor, so the class is used through its static methods.
     */
    private HouseApi() {
    }

    public static void addFloorAndRoom(String uid, String familyId,
                                       ArrayList floorAndRoomJsons, final BaseResultListener.DataListener dataLisenter) {
        // The empty override satisfies the abstract callback; the result reaches the caller
        // through the adapter installed next.
        FloorRoomAddModel floorRoomAddModel = new FloorRoomAddModel(context) {
            @Override
            public void onAddFloorAndRoomResult(String uid, int result,
                                                int resultCode) {

            }
        };
        floorRoomAddModel.setEventDataListener(new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The cast runs before dataLisenter is checked for null, so a non-JsonEvent fails
                // even when no caller listener was given.
                JsonEvent event = (JsonEvent) baseEvent;
                String uid;
                List<Map<Floor, List<Room>>> floorList = new ArrayList<>();
                try {
                    // Only a zero result is parsed; any other result reaches the caller with an
                    // empty floorList.
                    if (event.getResult() == 0) {
                        JSONObject jsonObject = event.getJson();
                        // The uid put into every Floor and Room comes from the reply JSON, and
                        // this local shadows the outer method's uid argument.
                        uid = jsonObject.getString("uid");
                        if (jsonObject.has("floorList")) {
                            // A reply without floorList leaves the list empty. The value is read
                            // as a string and reparsed into a JSONArray.
                            String floorArry = jsonObject.getString("floorList");
                            JSONArray jsonArray = new JSONArray(floorArry);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each floor gets its own map with that floor as the only key,
                                    // so the caller receives one single-entry map per floor, in
                                    // reply order. Example: floor A with rooms r1 and r2 and floor
                                    // B with none give [{A:[r1,r2]}, {B:[]}].
                                    Map<Floor, List<Room>> map = new HashMap<Floor, List<Room>>();
                                    JSONObject floorJson = (JSONObject) jsonArray.get(i);
                                    Floor floor = EntityJsonParser.parseFloor(uid, floorJson);
                                    // roomList must be present on each floor. If it is missing,
                                    // getString throws, the catch below ends parsing, and the
                                    // floors already added are still delivered.
                                    String roomArry = floorJson.getString("roomList");
                                    JSONArray roomArray = new JSONArray(roomArry);
                                    if (roomArray.length() > 0) {
                                        for (int j = 0; j < roomArray.length(); j++) {
                                            JSONObject roomJson = (JSONObject) roomArray.get(j);
                                            Room roomInfo = EntityJsonParser.parseRoom(uid, roomJson);
                                            // Within one floor the map holds only that floor, so
                                            // the first room creates the list and later rooms
                                            // append to it.
                                            if (map.containsKey(floor)) {
                                                map.get(floor).add(roomInfo);
                                            } else {
                                                List<Room> roomList = new ArrayList<>();
                                                roomList.add(roomInfo);
                                                map.put(floor, roomList);
                                            }
                                        }
                                    }
                                    // A floor with an empty roomList is added with an empty
                                    // room list.
                                    if (!map.containsKey(floor)) {
                                        map.put(floor, new ArrayList<Room>());
                                    }
                                    floorList.add(map);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the listener below is still called with
                    // whatever was collected.
                    e.printStackTrace();
                }
                if (dataLisenter != null) {
                    dataLisenter.onResultReturn(event, floorList);
                }

            }
        });
        floorRoomAddModel.startAddFloorAndRoom(uid, familyId, floorAndRoomJsons);
    }

    public static void createRoom(String uid, String familyId, String floorId, String roomName,
                                  final BaseResultListener.DataListener dataLisenter) {
        RoomAddModel roomAddModel = new RoomAddModel(context) {
            @Override
            public void onAddRoomResult(String uid, int result, int resultCode,
                                        String roomId) {
            }
        };
        roomAddModel.setEventDataListener(new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                if (dataLisenter != null) {
                    // The cast only runs when a listener exists, and it assumes the add model
                    // always emits AddRoomEvent.
                    AddRoomEvent roomEvent = (AddRoomEvent) event;
                    dataLisenter.onResultReturn(event, roomEvent.getRoom());
                }
            }
        });
        roomAddModel.startAddRoom(uid, familyId, floorId, roomName);
    }

    public static void deleteFloor(String uid, String familyId, String floorId, BaseResultListener listener) {
        DeleteFloorTask deleteFloorTask = new DeleteFloorTask(context) {
            @Override
            public void onDeleteFloorResult(String uid, int result, int resultCode, String floorId) {
            }
        };
        // A delete carries no payload to extract, so the caller's listener receives the model's
        // event unchanged; deleteRoom does the same.
        deleteFloorTask.setEventDataListener(listener);
        deleteFloorTask.startDeleteFloor(uid, familyId, floorId);
    }

    public static void deleteRoom(String uid, String familyId, String roomId, BaseResultListener listener) {
        DeleteRoom deleteRoom = new DeleteRoom(context) {
            @Override
            public void onDeleteRoomResult(String uid, int result, int resultCode) {

            }
        };
        deleteRoom.setEventDataListener(listener);
        deleteRoom.startDeleteRoom(uid, familyId, roomId);
    }

    public static void modifyFloor(String uid, String familyId, String floorId, String floorName,
                                   final BaseResultListener.DataListener dataLisenter) {
        BaseModifyFloor modifyFloor = new BaseModifyFloor(context) {

            @Override
            public void onModifyFloorResult(String uid, int result, int resultCode) {
            }
        };
        modifyFloor.setEventDataListener(new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                if (dataLisenter != null) {
                    // The event is cast to FloorEvent only when a caller listener exists, and its
                    // floor is passed as the data argument.
                    FloorEvent floorEvent = (FloorEvent) event;
                    dataLisenter.onResultReturn(event, floorEvent.getFloor());
                }
            }
        });
        modifyFloor.startModifyFloor(uid, familyId, floorId, floorName);
    }

    public static void modifyRoom(String uid, String familyId, String floorId,
                                  String roomId, String roomName, final BaseResultListener.DataListener dataLisenter) {
        RoomModifyModel roomModifyModel = new RoomModifyModel(context) {

            @Override
            public void onModifyRoomResult(String uid, int result, int resultCode) {

            }
        };
        roomModifyModel.setEventDataListener(new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                if (dataLisenter != null) {
                    // Same pattern as modifyFloor, with a RoomEvent supplying the room.
                    RoomEvent roomEvent = (RoomEvent) event;
                    dataLisenter.onResultReturn(event, roomEvent.getRoom());
                }
            }
        });
        // floorId is sent along with roomId and the new name.
        roomModifyModel.startModifyRoom(uid, familyId, floorId, roomId, roomName);
    }
}
