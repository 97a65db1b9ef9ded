/*
 * Runnable that calls checkLogin on the LoginManager passed to its constructor.
 */
package com.zenlavex.homemate.model.login;

class LoginCompleteTask implements Runnable {
    final LoginManager fLoginManager;

    LoginCompleteTask(LoginManager loginManager) {
        this.fLoginManager = loginManager;
    }

    @Override
    public void run() {
        this.fLoginManager.checkLogin();
    }
}
