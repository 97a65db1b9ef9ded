package com.quatadex.android.protocol;

import android.content.Context;

import com.quatadex.android.account.AppComponents;
import com.quatadex.android.protocol.exception.ProtocolException;
import com.quatadex.android.protocol.login.LoginRequest;
import com.quatadex.android.protocol.login.LoginResponse;
import com.quatadex.android.util.Network;

/**
 * Calls the QuataDex server's protocol endpoints.
 */
public class ProtocolClient {
    private static final ProtocolClient instance = new ProtocolClient();

    public static ProtocolClient getInstance() {
        return instance;
    }

    /**
     * POSTs the request to "/login" with the credentials as HTTP basic auth. On OK the session
     * token is kept for later uploads.
     */
    public LoginResponse login(Context context, LoginRequest request, String username, String password)
            throws ProtocolException {
        try {
            LoginResponse response = LoginResponse.fromJson(
                    new Network().post("/login", request.toJson().toString(), username, password));
            if (response.status == LoginResponse.LoginResponseData.OK) {
                AppComponents.getInstance(context).saveToken(response.token);
            }
            return response;
        } catch (Exception e) {
            throw new ProtocolException("Login failed", e);
        }
    }
}
