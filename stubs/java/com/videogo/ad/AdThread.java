// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.ad;

/** Fetches an advert picture in the background. */
public class AdThread extends Thread {
    private volatile boolean exit;

    public boolean isExitRequested() {
        return exit;
    }

    /** Asks the thread to stop and waits until it has. */
    public void requestExitAndWait() {
        exit = true;
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
