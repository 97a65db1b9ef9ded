// Stand-in for the SMS verification SDK (cn.smssdk, not served): no SMS is sent; the code it "sends" is
// random digits written to android.util.Log, and submitVerificationCode checks against it.
package cn.smssdk;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_SUBMIT_USER_INFO = 5;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    /** Last code "sent" to each "country phone". */
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SMSSDK");
            t.setDaemon(true);
            return t;
        }
    });

    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String verifyCode);
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * tempCode and listener are ignored here. No SMS is sent: sendCode only stores a random
     * four-digit code and logs it.
     */
    public static void getVerificationCode(String country, String phone, String tempCode, Object listener) {
        sendCode(EVENT_GET_VERIFICATION_CODE, country, phone);
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(country + " " + phone);
        }
        if (expected == null) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(400, "请先获取验证码"));
        } else if (!expected.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(401, "验证码错误"));
        } else {
            synchronized (codes) {
                codes.remove(country + " " + phone);
            }
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        }
    }

    private static void sendCode(int event, String country, String phone) {
        if (TextUtils.isEmpty(phone)) {
            report(event, RESULT_ERROR, error(402, "手机号码不能为空"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(country + " " + phone, code);
        }
        // The code reaches only the log, unlike the real SDK, which sends it to the phone; a test
        // has to read it from there or from codes to submit it.
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        report(event, RESULT_COMPLETE, null);
    }

    private static Throwable error(int status, String detail) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("status", status);
            jo.put("detail", detail);
        } catch (Exception e) {
            // put only fails for non-finite numbers
        }
        return new Throwable(jo.toString());
    }

    /** Answers every registered handler off the calling thread, as the SDK's own flow does. */
    private static void report(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (handlers) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : targets) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
