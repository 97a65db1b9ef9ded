/*
 * Sends infrared key and learning requests, each through a model object built new for the call
 * with an empty override of its abstract result callback. The createIrKey overloads wrap the
 * caller's DataListListener or DataListener in an adapter that casts the event to DeviceIrEvent.
 * The other request methods hand the BaseResultListener over unchanged before starting the
 * request. Shorter overloads reach the same model methods as the longer ones by filling the
 * missing arguments with null or 0. irLearnedResult sends nothing and reverses the usual order,
 * calling acceptEvent before it installs the listener.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceIrEvent;
import com.zenlavex.homemate.model.DeleteIrKeyTask;
import com.zenlavex.homemate.model.IrKeyAddModel;
import com.zenlavex.homemate.model.IrKeyModifyModel;
import com.zenlavex.homemate.model.IrLearningModel;
import com.zenlavex.homemate.model.StartLearningModel;
import com.zenlavex.homemate.model.StopLearningModel;

public class IrApi extends ZenlavexApi {

    protected static final Context context = ViHomeApplication.getAppContext();

    private IrApi() {
    }

    public static void createIrKey(String kookongDeviceId, String uid, String familyId,
                                   String roomId, int brand, String freq, int irpiece, int type,
                                   final BaseResultListener.DataListListener dataLisenter) {
        IrKeyAddModel irKeyAddModel = new IrKeyAddModel(context) {

            @Override
            public void onAddIrKeyResult(String uid, int result, int resultCode) {
            }
        };
        irKeyAddModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (dataLisenter != null) {
                    DeviceIrEvent irEvent = (DeviceIrEvent) event;
                    // The caller gets a two-element Object[]: index 0 from getDeviceIr and index 1
                    // from getKkIr.
                    Object[] results = {irEvent.getDeviceIr(), irEvent.getKkIr()};
                    dataLisenter.onResultReturn(irEvent, results);
                }
            }
        });
        // kookongDeviceId is this method's first parameter but goes second into startAddIrKey,
        // after uid; the other overload passes irId in that same slot.
        irKeyAddModel.startAddIrKey(uid, kookongDeviceId, familyId, roomId, brand, freq, irpiece, type);
    }

    public static void createIrKey(String irId, String uid, String familyId, String roomId, final BaseResultListener.DataListener dataLisenter) {
        IrKeyAddModel irKeyAddModel = new IrKeyAddModel(context) {

            @Override
            public void onAddIrKeyResult(String uid, int result, int resultCode) {
            }
        };
        irKeyAddModel.setEventDataListener(new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                if (dataLisenter != null) {
                    DeviceIrEvent irEvent = (DeviceIrEvent) event;
                    // This overload hands over only the DeviceIr, not an array as the longer
                    // overload does.
                    dataLisenter.onResultReturn(irEvent, irEvent.getDeviceIr());
                }
            }
        });
        // brand, freq, irpiece and type are sent as 0, null, 0 and 0.
        irKeyAddModel.startAddIrKey(uid, irId, familyId, roomId, 0, null, 0, 0);
    }

    public static void deleteIrKey(String irId, String uid, String familyId, final BaseResultListener listener) {
        DeleteIrKeyTask deleteIrKeyTask = new DeleteIrKeyTask(context) {

            @Override
            public void onDeleteIrKeyResult(String uid, int result, int resultCode) {
            }
        };
        deleteIrKeyTask.setEventDataListener(listener);
        // With no room given, roomId goes out as null and kookongKeyId as 0.
        deleteIrKeyTask.startDeleteIrKey(irId, uid, familyId, null, 0);
    }

    public static void deleteIrKey(String irId, String uid, String familyId, String roomId, int kookongKeyId, final BaseResultListener listener) {
        DeleteIrKeyTask deleteIrKeyTask = new DeleteIrKeyTask(context) {

            @Override
            public void onDeleteIrKeyResult(String uid, int result, int resultCode) {
            }
        };
        deleteIrKeyTask.setEventDataListener(listener);
        deleteIrKeyTask.startDeleteIrKey(irId, uid, familyId, roomId, kookongKeyId);
    }

    public static void irDeviceToLearn(String deviceId, String uid, String familyId,
                                       String roomId, int learnType,
                                       String functionId, String orderName, final BaseResultListener listener) {
        StartLearningModel startLearningModel = new StartLearningModel(context) {
            @Override
            public void onStartLearningResult(String uid, int result, int resultCode) {
            }
        };
        startLearningModel.setEventDataListener(listener);
        startLearningModel.startStartLearning(uid, deviceId, familyId, roomId,
                learnType, functionId, orderName);
    }

    public static void irDeviceToLearn(String deviceId, String uid, String familyId,
                                       String roomId, final BaseResultListener listener) {
        StartLearningModel startLearningModel = new StartLearningModel(context) {
            @Override
            public void onStartLearningResult(String uid, int result, int resultCode) {
            }
        };
        startLearningModel.setEventDataListener(listener);
        // learnType, functionId and orderName are sent as 0, null and null.
        startLearningModel.startStartLearning(uid, deviceId, familyId, roomId,
                0, null, null);
    }

    public static void irDeviceToOut(String deviceId, String uid, String familyId, final BaseResultListener listener) {
        StopLearningModel stopLearningModel = new StopLearningModel(context) {
            @Override
            public void onStopLearningResult(String uid, int result, int resultCode) {
            }
        };
        stopLearningModel.setEventDataListener(listener);
        // Takes only uid, deviceId and familyId, with no roomId, unlike the two learning start
        // calls above.
        stopLearningModel.stopStartLearning(uid, deviceId, familyId);
    }

    public static void irLearnedResult(final BaseResultListener listener) {
        IrLearningModel irLearningModel = new IrLearningModel(context) {

            @Override
            public void onStartLearningResult(int result) {
            }
        };
        // No request is started here. acceptEvent is called first, and the listener is installed
        // only after it returns.
        irLearningModel.acceptEvent();
        irLearningModel.setEventDataListener(listener);
    }

    public static void modifyIrKey(String irId, String uid, String familyId, String roomId,
                                   String kookongKeyId, final BaseResultListener listener) {
        IrKeyModifyModel irKeyModifyModel = new IrKeyModifyModel(context) {

            @Override
            public void onModifyIrKeyResult(String uid, int result, int resultCode) {
            }
        };
        irKeyModifyModel.setEventDataListener(listener);
        // kookongKeyId is a String in both modifyIrKey overloads, whereas deleteIrKey takes it as
        // an int.
        irKeyModifyModel.startModifyIrKey(irId, uid, familyId, roomId, kookongKeyId);
    }

    public static void modifyIrKey(String irId, String uid, String familyId, String kookongKeyId, final BaseResultListener listener) {
        IrKeyModifyModel irKeyModifyModel = new IrKeyModifyModel(context) {
            @Override
            public void onModifyIrKeyResult(String uid, int result, int resultCode) {
            }
        };
        irKeyModifyModel.setEventDataListener(listener);
        // The overload without a room sends roomId as null.
        irKeyModifyModel.startModifyIrKey(irId, uid, familyId, null, kookongKeyId);
    }
}
