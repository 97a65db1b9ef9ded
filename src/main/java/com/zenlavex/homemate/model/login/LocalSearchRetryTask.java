/*
 * Runnable that reruns the owning LoginManager's checkLogin, reached through the
 * ClientLoginListener it was built with.
 */
package com.zenlavex.homemate.model.login;

class LocalSearchRetryTask implements Runnable {
    final ClientLoginListener callback;

    LocalSearchRetryTask(ClientLoginListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.loginManager.checkLogin();
    }
}
