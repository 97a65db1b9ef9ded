// Stand-in for the SMS verification SDK (cn.smssdk, not served): receives the results SMSSDK reports.
package cn.smssdk;

public class EventHandler {

    /** Called once per finished event; result is SMSSDK.RESULT_COMPLETE or RESULT_ERROR (then data is a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}
