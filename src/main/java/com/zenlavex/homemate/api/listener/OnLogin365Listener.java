package com.zenlavex.homemate.api.listener;

import java.util.List;

/**
 * app 登录回调
 *
 */
public interface OnLogin365Listener {
    /**
     * 服务器回调登陆结果
     *
     * @param devices  List<Device>
     * @param rooms List<Room>
     * @param status  result
     * @param camera  code
     */
    void onLoginFinish(List devices, List rooms, int status, int camera);
}
