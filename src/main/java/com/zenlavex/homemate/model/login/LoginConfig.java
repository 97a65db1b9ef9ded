/*
 * Serializable holder of two public login flags, defaulting to true and false.
 */
package com.zenlavex.homemate.model.login;

import java.io.Serializable;

public class LoginConfig implements Serializable {
    /**
     * 需要保存LastLoginUser
     */
    public boolean needSaveLastLoginUserName = true;


    public boolean startApp = false;

}
