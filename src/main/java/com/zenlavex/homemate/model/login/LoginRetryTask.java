/*
 * Runnable that calls checkLogin on the LoginManager of the ClientLoginListener it holds; that
 * listener submits it when the server login result is 0.
 */
package com.zenlavex.homemate.model.login;

class LoginRetryTask implements Runnable {
    final ClientLoginListener callback;

    LoginRetryTask(ClientLoginListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.loginManager.checkLogin();
    }
}
