/*
 * Runs LoginManager.checkLogin as a thread-pool task, reaching the manager through the
 * GatewaySearcher that queues it.
 */
package com.zenlavex.homemate.model.login;

class CheckLoginTask implements Runnable {
    private final GatewaySearcher gatewaySearcher;

    public CheckLoginTask(GatewaySearcher gatewaySearcher) {
        this.gatewaySearcher = gatewaySearcher;
    }

    @Override
    public void run() {
        gatewaySearcher.manager.checkLogin();
    }
}
