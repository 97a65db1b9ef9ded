/*
 * Checks the rules every request shares, using one ApiRequest that is never sent. getSig must sign
 * the sorted key=value pairs, and parsingJson must turn the status envelope into true or a
 * VolleyError with a code and message. It also checks that DateFormatUtils turns date text into a
 * millisecond string and formats it back.
 */
package com.draroren.loulilouwai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request envelope and signature rules every screen's request rests on, and the dates screens show. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestRulesTest {

    /**
     * The null argument and empty callbacks are enough here, because only getSig and parsingJson
     * are called on this request.
     */
    private final ApiRequest<Object> request = new ApiRequest<Object>(null) {
        @Override
        public void onFailed(VolleyError erro) {
        }

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public Object parJson(JSONObject response) {
            return null;
        }
    };

    @Test
    public void md5IsLowerCaseHex() {
        // getSig hashes with this same md5, so the signature test below relies on this 32-digit
        // lowercase hex form.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.md5("123456"));
    }

    @Test
    public void signatureSortsKeysWhateverTheirOrder() throws Exception {
        JSONObject one = new JSONObject().put("token", "t").put("city_id", "3").put("app_id", "a");
        JSONObject other = new JSONObject().put("app_id", "a").put("token", "t").put("city_id", "3");
        // Keys are joined alphabetically as key=value with &, and a sig pair closes the string, so
        // either insertion order gives app_id=a&city_id=3&token=t before hashing.
        String expected = StringUtils.md5("app_id=a&city_id=3&token=t&sig=YOUR_SIG_SECRET");
        assertEquals(expected, request.getSig(one));
        assertEquals(expected, request.getSig(other));
    }

    @Test
    public void envelopeStatusDecidesSuccessOrTheErrorCode() throws Exception {
        assertTrue(request.parsingJson(new JSONObject("{\"status\":\"1\",\"info\":\"ok\",\"data\":[]}")));
        // A status other than 1 or 0 becomes the error code, with info as the message.
        assertStatus("{\"status\":\"1001\",\"info\":\"relogin\",\"data\":\"\"}", 1001, "relogin");
        // For status 0, an object data gives its code from data.code (909) with a null message,
        // while a string data keeps code 0 and carries info as the message.
        assertStatus("{\"status\":\"0\",\"info\":\"x\",\"data\":{\"code\":\"909\"}}", 909, null);
        assertStatus("{\"status\":\"0\",\"info\":\"wrong password\",\"data\":\"\"}", 0, "wrong password");
    }

    @Test
    public void dateTextAndServerSecondsReadAsMillisThatScreensFormatBack() {
        String millis = DateFormatUtils.toTimestamp("2026-12-15 08:30");
        assertEquals("2026-12-15 08:30", DateFormatUtils.format(millis));
        // formatDate is given seconds (millis / 1000) and prints only the date part.
        assertEquals("2026-12-15", DateFormatUtils.formatDate(String.valueOf(Long.parseLong(millis) / 1000)));
        // Text that does not parse yields an empty string, not an exception.
        assertEquals("", DateFormatUtils.toTimestamp("next week"));
    }

    /**
     * Passes only if parsingJson throws a VolleyError with both the code and the message;
     * returning normally fails with the JSON quoted.
     */
    private void assertStatus(String json, int code, String message) throws Exception {
        try {
            request.parsingJson(new JSONObject(json));
            fail("no error for " + json);
        } catch (VolleyError e) {
            assertEquals(code, e.getStatusCode());
            assertEquals(message, e.getMessage());
        }
    }
}
