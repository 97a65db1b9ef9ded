/*
 * Classifies numeric protocol commands. getRequestState returns request state 0, 1 or 2 from a
 * payload uid, fixed command lists, payload fields or the app's manage flag. hasLastUpdateTimeCmd
 * lists commands that carry a last-update time. canLoadCmd reuses that list minus commands 3 and
 * 4. isCanRerequestServerKey names five commands.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CmdTool
 */
public class CmdTool {

    private static final String TAG = CmdTool.class.getSimpleName();

    /**
     * 是否可以从服务器加载该cmd的信息
     *
     * @param cmd
     * @return 可以加载返回true,否则返回false
     */
    public static boolean canLoadCmd(int cmd) {
        // For example 5 gives true, while 4 (listed but excluded) and 2 (not listed) give false.
        return hasLastUpdateTimeCmd(cmd) && cmd != 3
                && cmd != 4;
    }

    /**
     * 命令查询方式
     *
     * @param cmd
     * @return 查询方式: 0, 1 或 2
     */
    public static int getRequestState(int cmd, JSONObject data) {
        // 0 is the result when no rule below matches.
        int state = 0;
        if (data != null) {
            try {
                // A payload uid is checked before any command list and can return 2 for every
                // command.
                if (!data.isNull("uid")) {
                    String uid = data.getString("uid");
                    if (!StringUtil.isEmpty(uid)) {
                        if ("server".equals(uid) || "".equals(uid)) {
                            return 2;
                        } else {
                            // The cached gateway model decides: a known model that
                            // DeviceTypeHelper does not treat as the 3002 gateway returns 2. An
                            // empty model or that gateway falls through to the command rules.
                            String model = GatewayModelStore.getGatewayModel(uid);
                            if (!StringUtil.isEmpty(model) && !DeviceTypeHelper.getInstance().isVicenter3002(uid, model)) {
                                LogUtil.d(TAG, "getRequestState()-" + uid + "'s model is " + model);
                                return 2;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error while reading the uid is only printed; the command rules still run.
                e.printStackTrace();
            }
        }
        // These commands always give 2 once the uid check has not returned.
        if (cmd == 48
                || cmd == 72
                || cmd == 36
                || cmd == 74
                || cmd == 93
                || cmd == 94
                || cmd == 95
                || cmd == 82
                || cmd == 87
                || cmd == 66
                || cmd == 97
                || cmd == 83
                || cmd == 69
                || cmd == 68
                || cmd == 51
                || cmd == 50
                || cmd == 49
                || cmd == 109
                || cmd == 110
                || cmd == 111
                || cmd == 102
                || cmd == 101
                || cmd == 100
                || cmd == 99
                || cmd == 98
                || cmd == 112
                || cmd == 108
                || cmd == 121
                || cmd == 122
                || cmd == 123
                || cmd == 126
                || cmd == 116
                ) {
            state = 2;
        } else if (cmd == 1
                || cmd == 5
                || cmd == 7
                || cmd == 8
                || cmd == 9
                || cmd == 10
                || cmd == 12
                || cmd == 13
                || cmd == 16
                || cmd == 17
                || cmd == 19
                || cmd == 20
                || cmd == 21
                || cmd == 22
                || cmd == 23
                || cmd == 24
                || cmd == 27
                || cmd == 28
                || cmd == 29
                || cmd == 30
                || cmd == 31
                || cmd == 33
                || cmd == 37
                || cmd == 38
                || cmd == 39
                || cmd == 40
                || cmd == 41
                || cmd == 44
                || cmd == 45
                || cmd == 46
                || cmd == 52
                || cmd == 54
                || cmd == 60
                || cmd == 61
                || cmd == 62
                || cmd == 14
                || cmd == 104
                || cmd == 86
                ) {
            state = 1;
        } else if (data != null) {
            try {
                if (cmd == 2) {
                    if (!data.isNull("type")) {
                        int type = data.getInt("type");
                        // Command 2 gives 1 only for type 1; otherwise it stays 0.
                        if (type == 1) {
                            state = 1;
                        }
                    }
                } else if (cmd == 15) {
                    // getString throws when uid is absent, which the catch below turns into state
                    // 0.
                    String uid = data.getString("uid");
                    if (DeviceTypeHelper.getInstance().isWifiUid(uid)) {
                        state = 2;
                    } else if (!data.isNull("pluseData")) {
                        state = 2;
                    } else if (!data.isNull("order")) {
                        // The order branch never changes state, so such a payload stays 0.
                        String order = data.getString("order");
                        if (!StringUtil.isEmpty(order)) {
                            if (order.equals("identify")) {
                                // 识别命令不改变查询方式
                            }
                        }
                    }
                } else if (cmd == 4) {
                    if (!data.isNull("tableName")) {
                        String tableName = data.getString("tableName");
                        // Only these table names give 2; any other table, or a missing tableName,
                        // leaves 0.
                        if ("rStatus".equals(tableName)
                                || "dStatus".equals(tableName)
                                || "mStatus".equals(tableName)

                                || "messagePush".equals(tableName)
                                || "message".equals(tableName)
                                || "kkDevice".equals(tableName)
                                || "kkIr".equals(tableName)) {
                            state = 2;
                        }
                    }
                } else if (cmd == 18) {
                    // 2 only when both deviceId and extAddr are absent; either one present gives
                    // 1.
                    state = data.isNull("deviceId")
                            && data.isNull("extAddr") ? 2 : 1;
                } else if (cmd == 25) {
                    // The reverse rule: 1 only when both fKey and fName are absent, otherwise 2.
                    state = data.isNull("fKey")
                            && data.isNull("fName") ? 1 : 2;
                } else if (cmd == 105) {
                    if (!data.isNull("deviceId")) {
                        String deviceId = data.getString("deviceId");
                        // Each call queries the device table to test for a special model, which
                        // gives 1; any other model gives 2.
                        Device device = new DeviceDao().getDeviceByDeviceId(deviceId);
                        state = DeviceTypeHelper.isSpecialModel(device) ? 1 : 2;
                    }
                } else if (cmd == 63) {
                    if (!data.isNull("rid")) {
                        int rid = data.getInt("rid");
                        // A missing rid or rid 0 gives 1; any other rid gives 2.
                        state = rid == 0 ? 1 : 2;
                    } else {
                        state = 1;
                    }
                } else if (cmd == 56) {
                    if (!data.isNull("type")) {
                        int type = data.getInt("type");
                        // Type 1 gives 1, any other type 0; a missing type also leaves 0.
                        state = type == 1 ? 1 : 0;
                    }
                }
            } catch (Exception e) {
                // Any exception keeps whatever state was set before it, normally 0.
                e.printStackTrace();
            }
        } else if (ViHomeApplication.getInstance().isManage()) {
            state = 1;
        }
        return state;
    }

    /**
     * 是否有最后一次更新时间
     *
     * @param cmd
     * @return
     */
    public static boolean hasLastUpdateTimeCmd(int cmd) {
        // Commands 3 and 4 are included here but rejected by canLoadCmd.
        return cmd == 3 || cmd == 4
                || cmd == 5
                || cmd == 11
                || cmd == 7
                || cmd == 9
                || cmd == 12
                || cmd == 8
                || cmd == 10
                || cmd == 13
                || cmd == 14
                || cmd == 16
                || cmd == 17
                || cmd == 18
                || cmd == 19
                || cmd == 20
                || cmd == 21
                || cmd == 22
                || cmd == 23
                || cmd == 24
                || cmd == 25
                || cmd == 27
                || cmd == 28
                || cmd == 29
                || cmd == 30
                || cmd == 33
                || cmd == 34
                || cmd == 35

                || cmd == 52
                || cmd == 55
                || cmd == 57
                || cmd == 58
                || cmd == 59

                || cmd == 60
                || cmd == 61
                || cmd == 62
                || cmd == 63
                || cmd == 64
                || cmd == 65
                || cmd == 85

                || cmd == 5
                || cmd == 105
                || cmd == 106
                || cmd == 107;
    }


    public static boolean isCanRerequestServerKey(int cmd) {
        // Only these five commands return true.
        return cmd == 68
                || cmd == 69
                || cmd == 49
                || cmd == 50
                || cmd == 51;
    }
}
