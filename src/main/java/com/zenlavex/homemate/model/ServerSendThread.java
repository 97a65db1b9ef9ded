package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.StringUtil;

/**
 * Background thread that sends one prepared command's bytes to the "server" endpoint through
 * MinaSocket, choosing the connection settings from the command's uid.
 */
class ServerSendThread extends Thread {

    final Command request;
    final BaseAppToGatewayOrServer server;

    ServerSendThread(BaseAppToGatewayOrServer server, Command request) {
        this.server = server;
        this.request = request;
    }

    @Override
    public void run() {
        String uid = request.getUid();
        byte[] data = request.getData();
        boolean isSignIn = false;
        // An empty uid marks the request as a sign-in, which sets userType 2 and nettypeType 1
        // instead of userType 0; connectType is 1 in both cases.
        if (StringUtil.isEmpty(uid)) {
            isSignIn = true;
        }
        RequestConfig config = new RequestConfig();
        config.connectType = 1;
        if (isSignIn) {
            config.userType = 2;
            config.nettypeType = 1;
        } else {
            config.userType = 0;
        }
        MinaSocket.send("server", data, config);
    }

}
