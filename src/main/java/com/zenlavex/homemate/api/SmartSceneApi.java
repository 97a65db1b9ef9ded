/*
 * Exposes scene, scene-bind and linkage operations as static calls. Each request method creates a
 * one-off model with the application context, overrides its result callback with an empty body,
 * attaches an event listener and then starts the request, so results reach the caller through that
 * listener. Create and linkage calls wrap the caller's listener to unpack the typed event into
 * plain values, while modify, delete and activate calls hand the caller's BaseResultListener to
 * the model unchanged. The three report methods each register a new SceneBindReport and forward a
 * different kind of completion.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.AddLinkageListener;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnSceneBindFinishListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.ActivateLinkage;
import com.zenlavex.homemate.model.DeleteLinkageTask;
import com.zenlavex.homemate.model.DeleteSceneModel;
import com.zenlavex.homemate.model.LinkageAddModel;
import com.zenlavex.homemate.model.SceneAddModel;
import com.zenlavex.homemate.model.SceneModifyModel;
import com.zenlavex.homemate.model.SetLinkageModel;
import com.zenlavex.homemate.model.scenebind.SceneBindAddBase;
import com.zenlavex.homemate.model.scenebind.SceneBindDeleteBase;
import com.zenlavex.homemate.model.scenebind.SceneBindModifyBase;
import com.zenlavex.homemate.model.scenebind.SceneBindReport;

import java.util.List;

/**
 * 智能场景控制类
 *
 */
public class SmartSceneApi extends ZenlavexApi{

    /**
     * Private so the class is used only through its static methods.
     */
    private SmartSceneApi(){

    }

    /**
     * Shared by every model and report built below; read once when the class is initialised.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 创建场景
     *
     * @param uid       用户id
     * @param sceneId   场景id
     * @param sceneName 场景名称
     * @param icon      场景图标
     * @param listener  data:{@link Scene}
     */
    public static void createScene(final String uid, final String sceneId, final String sceneName, final int icon, final BaseResultListener.DataListener listener) {
        // onAddSceneResult is left empty; the caller hears of the outcome through the event
        // listener set below.
        SceneAddModel sceneAddModel = new SceneAddModel(context) {
            @Override
            public void onAddSceneResult(String sceneId, Scene scene, int resultCode) {
            }
        };
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent eventData) {
                // A null listener is allowed here: the event is then dropped.
                if (null != listener) {
                    // The event is read as an AddSceneEvent so the created Scene can go to the
                    // caller as the data value.
                    AddSceneEvent addSceneEvent = (AddSceneEvent) eventData;
                    listener.onResultReturn(eventData, addSceneEvent.getScene());
                }
            }
        };
        // Attached before addScene, so the listener is in place when the reply arrives.
        sceneAddModel.setEventDataListener(eventDataListener);
        // The model takes the scene id before the uid, the reverse of this method's parameter
        // order.
        sceneAddModel.addScene(sceneId, uid, sceneName, icon);
    }

    /**
     * 修改场景
     *
     * @param uid       用户id
     * @param sceneId   场景id
     * @param sceneName 场景名称
     * @param picId     场景图标id
     * @param sceneType 场景类型
     */
    public static void modifyScene(final String uid, final String sceneId, final String sceneName, final String picId, final int sceneType, BaseResultListener listener) {
        SceneModifyModel sceneModifyModel = new SceneModifyModel(context) {
            @Override
            public void onModifySceneResult(String sceneId, int resultCode) {
                //nothing
            }
        };
        // The caller's listener goes to the model as is, so it receives the model's event with no
        // data unpacked from it.
        sceneModifyModel.setEventDataListener(listener);
        sceneModifyModel.modifyScene(sceneId, uid, sceneName, picId, sceneType);
    }

    /**
     * 删除场景
     *
     * @param uid     用户id
     * @param picId   场景图标id
     * @param sceneId 场景id
     */
    public static void deleteScene(final String uid, final String sceneId, final String picId, BaseResultListener listener) {
        DeleteSceneModel deleteSceneModel = new DeleteSceneModel(context) {
            @Override
            public void onDeleteSceneResult(String uid, String sceneId, int resultCode) {
                //nothing
            }
        };
        deleteSceneModel.setEventDataListener(listener);
        // Same unwrapped pattern as modifyScene; the model takes sceneId, uid and picId in that
        // order.
        deleteSceneModel.delete(sceneId, uid, picId);
    }

    /**
     * 添加场景绑定
     *
     * @param uid       用户id
     * @param sceneId   场景id
     * @param sceneBind 场景绑定
     */
    public static void addSceneBind(final String uid, final String sceneId, final List sceneBind, BaseResultListener listener) {
        SceneBindAddBase sceneBindAddBase = new SceneBindAddBase(context) {
            @Override
            public void onAddSceneResult(String sceneId, int resultCode) {
                //nothing
            }
        };
        sceneBindAddBase.setEventDataListener(listener);
        // This listener gets only the model's event; the lists of added and deleted binds come
        // through the report methods below.
        sceneBindAddBase.addSceneBind(sceneId, uid, sceneBind);
    }

    /**
     * 接收场景绑定完成报告
     */
    public static void addSceneBindReport(final BaseResultListener.DataListListener listener) {
        // A new SceneBindReport is created on each call and given its own finish listener.
        new SceneBindReport(context).acceptSceneBindFinish(new OnSceneBindFinishListener() {
            @Override
            public void onSceneBindFinish(String sceneId, boolean status, int resultCode, List addSceneBind, List deleteSceneBind) {
                // Only finishes with status true are forwarded here; modifySceneBindReport
                // forwards the false ones instead.
                if (status) {
                    // The event carries the scene id and result code; data[0] holds the added
                    // binds and data[1] the deleted ones.
                    BaseEvent eventData = new BaseEvent(sceneId, 0, resultCode);
                    Object[] data = new Object[]{addSceneBind, deleteSceneBind};
                    if (null != listener) {
                        listener.onResultReturn(eventData, data);
                    }
                }
            }

            // Deletion finishes are ignored here; deleteSceneBindReport forwards those.
            @Override
            public void onDeleteSceneBindFinish(String sceneId, int resultCode, List addSceneBind, List deleteSceneBind) {
                //nothing
            }
        });
    }

    /**
     * 修改场景绑定
     *
     * @param uid       用户id
     * @param sceneId   场景id
     * @param sceneBind 场景绑定
     */
    public static void modifySceneBind(final String uid, final String sceneId, final List sceneBind, BaseResultListener listener) {
        SceneBindModifyBase sceneBindModifyBase = new SceneBindModifyBase(context) {
            @Override
            public void onModifySceneBindResult(String sceneId, int resultCode) {
            }
        };
        sceneBindModifyBase.setEventDataListener(listener);
        // Like the add call, modify takes sceneId before uid.
        sceneBindModifyBase.modify(sceneId, uid, sceneBind);
    }

    /**
     * 接收修改的场景绑定完成报告
     */
    public static void modifySceneBindReport(final BaseResultListener.DataListListener listener) {
        new SceneBindReport(context).acceptSceneBindFinish(new OnSceneBindFinishListener() {

            @Override
            public void onSceneBindFinish(String sceneId, boolean status, int resultCode, List addSceneBind, List deleteSceneBind) {
                // Forwards only finishes whose status is false, the opposite filter to
                // addSceneBindReport, with the same event and two-list data layout.
                if (!status) {
                    BaseEvent eventData = new BaseEvent(sceneId, 0, resultCode);
                    Object[] data = new Object[]{addSceneBind, deleteSceneBind};
                    if (null != listener) {
                        listener.onResultReturn(eventData, data);
                    }
                }
            }

            @Override
            public void onDeleteSceneBindFinish(String sceneId, int resultCode, List addSceneBind, List deleteSceneBind) {
            }
        });

    }

    /**
     * 删除场景绑定
     *
     * @param uid            用户id
     * @param sceneId        场景id
     * @param sceneBindLists 删除的场景绑定
     */
    public static void deleteSceneBind(final String uid, final String sceneId, final List sceneBindLists, BaseResultListener listener) {
        SceneBindDeleteBase sceneBindDeleteBase = new SceneBindDeleteBase(context) {
            @Override
            public void onDeleteResult(String sceneId, int resultCode) {
            }
        };
        sceneBindDeleteBase.setEventDataListener(listener);
        // Unlike the other models in this class, delete takes uid before sceneId.
        sceneBindDeleteBase.delete(uid, sceneId, sceneBindLists);
    }

    /**
     * 接收删除场景绑定完成报告
     */
    public static void deleteSceneBindReport(final BaseResultListener.DataListListener listener) {
        new SceneBindReport(context).acceptSceneBindFinish(new OnSceneBindFinishListener() {

            @Override
            public void onDeleteSceneBindFinish(String sceneId, int resultCode, List addSceneBind, List deleteSceneBind) {
                // Every deletion finish reaching this listener is forwarded with no status filter;
                // data holds the added binds, then the deleted ones.
                BaseEvent eventData = new BaseEvent(sceneId, 0, resultCode);
                Object[] data = new Object[]{addSceneBind, deleteSceneBind};
                if (null != listener) {
                    listener.onResultReturn(eventData, data);
                }
            }

            // Bind finishes are ignored; addSceneBindReport and modifySceneBindReport forward
            // those.
            @Override
            public void onSceneBindFinish(String sceneId, boolean status, int resultCode, List addSceneBind, List deleteSceneBind) {
            }
        });
    }


    /**************************************************************************
     * 联动任务操作
     *******************************************************************************/

    /**
     * 增加新的联动任务。适用于第一次创建联动任务
     *
     * @param uid                  用户id
     * @param linkageId            联动任务id
     * @param linkageName          联动任务名称
     * @param linkageConditionList 条件列表
     * @param linkageOutputList    执行列表
     */
    public static void addLinkageTask(final String uid, final String linkageId, final String linkageName,
                                      final List linkageConditionList, final List linkageOutputList, final BaseResultListener.DataListListener listener) {
        LinkageAddModel linkageAddModel = new LinkageAddModel(context) {
            @Override
            public void onAddLinkageResult(String linkageId, int resultCode) {
                //nothing
            }
        };
        // Wraps the caller's DataListListener so it receives the parts of the new linkage instead
        // of a bare event.
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent eventData) {
                if (listener != null) {
                    // The event is read as an AddLinkageEvent; its linkage, conditions and outputs
                    // go out as data[0], data[1] and data[2].
                    AddLinkageEvent addLinkageEvent = (AddLinkageEvent) eventData;
                    Object[] data = new Object[]{addLinkageEvent.getLinkage(), addLinkageEvent.getLinkageConditions(), addLinkageEvent.getLinkageOutputs()};
                    listener.onResultReturn(eventData, data);
                }
            }
        };
        linkageAddModel.setEventDataListener(eventDataListener);
        // The model takes linkageId before uid, followed by the name and the full condition and
        // output lists.
        linkageAddModel.addLinkage(linkageId, uid, linkageName, linkageConditionList, linkageOutputList);

    }



    /**
     * 设置(修改)联动任务。适用于编辑、删除联动任务
     *
     * @param uid                       用户id
     * @param linkageId                 联动任务id
     * @param linkageName               联动任务名称
     * @param linkageType               联动任务类型
     * @param linkageConditionAddList   要添加的联动任务条件
     * @param linkageOutputAddList      要添加的联动任务执行输出
     * @param linkageConditionModifyList 要修改的联动任务条件
     * @param linkageOutputModifyList   要修改的联动任务执行输出
     * @param linkageConditionDeleteList 要删除的联动任务条件
     * @param linkageOutputDeleteList   要删除的联动任务执行输出
     * @param addLinkageListener        响应回调
     */
    public static void setLinkageTask(final String uid, final String linkageId, final String linkageName, final String linkageType,
                                      final List linkageConditionAddList,
                                      final List linkageOutputAddList,
                                      final List linkageConditionModifyList,
                                      final List linkageOutputModifyList,
                                      final List linkageConditionDeleteList,
                                      final List linkageOutputDeleteList,
                                      final AddLinkageListener addLinkageListener) {
        SetLinkageModel setLinkageModel = new SetLinkageModel(context) {
            @Override
            public void onSetLinkageResult(String linkageId, int resultCode) {
                //nothing
            }
        };
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent eventData) {
                if (addLinkageListener != null) {
                    SetLinkageEvent setLinkageEvent = (SetLinkageEvent) eventData;
                    // The six lists from the SetLinkageEvent are passed in the order
                    // condition-add, output-add, condition-modify, output-modify,
                    // condition-delete, output-delete, matching setLinkageTask's own parameters.
                    addLinkageListener.onResultReturn(eventData, setLinkageEvent.getLinkageConditionAddList(), setLinkageEvent.getLinkageOutputAddList(),
                            setLinkageEvent.getLinkageConditionModifyList(), setLinkageEvent.getLinkageOutputModifyList(),
                            setLinkageEvent.getLinkageConditionDeleteList(), setLinkageEvent.getLinkageOutputDeleteList());
                }
            }
        };
        setLinkageModel.setEventDataListener(eventDataListener);
        // All six change lists go to the model in one call, again with linkageId ahead of uid.
        setLinkageModel.setLinkage(linkageId, uid, linkageName, linkageType,
                linkageConditionAddList, linkageOutputAddList,
                linkageConditionModifyList, linkageOutputModifyList,
                linkageConditionDeleteList, linkageOutputDeleteList);
    }



    /**
     * 启动、禁用联动任务
     *
     * @param uid         用户Id
     * @param linkageId   联动任务Id
     * @param picId       图标id
     * @param enable      启用状态
     * @param onResultListener 响应回调
     */
    public static void activateLinkageTask(final String uid, final String linkageId, final String picId,
                                           final int enable, final BaseResultListener onResultListener) {
        ActivateLinkage activateLinkage = new ActivateLinkage(context) {
            @Override
            public void onActivateLinkageResult(String linkageId, int enable, int resultCode) {
            }
        };
        // The caller's listener is attached unchanged, as in the scene modify and delete calls,
        // and enable is passed through as given.
        activateLinkage.setEventDataListener(onResultListener);
        activateLinkage.startActivateLinkage(linkageId, uid, picId, enable);
    }



    /**
     * 删除联动任务
     *
     * @param uid       用户id
     * @param linkageId 联动任务Id
     * @param picId     图标id
     * @param onResultListener 响应回调
     */
    public static void deleteLinkageTask(final String uid, final String linkageId, final String picId,
                                         final BaseResultListener onResultListener) {
        DeleteLinkageTask deleteLinkageTask = new DeleteLinkageTask(context) {

            @Override
            public void onDeleteLinkageResult(String linkageId, String picId, int resultCode) {
                //nothing
            }
        };
        deleteLinkageTask.setEventDataListener(onResultListener);
        // The model takes linkageId, uid and picId in that order.
        deleteLinkageTask.deleteLinkage(linkageId, uid, picId);
    }

}
