/*
 * Translates an input code into a timeout error code through one fixed switch. Each of the 43
 * listed inputs maps to its own result, 41 of them within 261 to 302 plus 329 and 346. Every other
 * input, including 1, 6 and negative values, yields the fallback 322.
 */
package com.zenlavex.homemate.util;

/**
 * Holds no state; its single method is static and can be called without an instance.
 */
public class ErrorCodeUtil {

    /**
     * Example: 19 maps to 329 and 85 maps to 346, the only results above 302, while 1 is not
     * listed and falls through to 322. No two listed inputs share a result and none of them maps
     * to 322, so a result of 322 always means the input was unlisted. The value 267 is never
     * produced.
     */
    public static int getTimeoutErrorCode(int errorCode) {
        int currentErrorCode = 322;
        switch (errorCode) {
            case 0:
                currentErrorCode = 261;
                break;
            case 2:
                currentErrorCode = 262;
                break;
            case 3:
                currentErrorCode = 263;
                break;
            case 4:
                currentErrorCode = 264;
                break;
            case 5:
                currentErrorCode = 295;
                break;
            case 7:
                currentErrorCode = 273;
                break;
            case 8:
                currentErrorCode = 272;
                break;
            case 9:
                currentErrorCode = 276;
                break;
            case 10:
                currentErrorCode = 275;
                break;
            case 11:
                currentErrorCode = 281;
                break;
            case 12:
                currentErrorCode = 279;
                break;
            case 13:
                currentErrorCode = 278;
                break;
            case 15:
                currentErrorCode = 286;
                break;
            case 17:
                currentErrorCode = 274;
                break;
            case 18:
                currentErrorCode = 280;
                break;
            case 19:
                currentErrorCode = 329;
                break;
            case 21:
                currentErrorCode = 284;
                break;
            case 25:
                currentErrorCode = 288;
                break;
            case 26:
                currentErrorCode = 289;
                break;
            case 32:
                currentErrorCode = 283;
                break;
            case 34:
                currentErrorCode = 268;
                break;
            case 35:
                currentErrorCode = 269;
                break;
            case 36:
                currentErrorCode = 270;
                break;
            case 37:
                currentErrorCode = 282;
                break;
            case 47:
                currentErrorCode = 271;
                break;
            case 48:
                currentErrorCode = 285;
                break;
            case 49:
                currentErrorCode = 265;
                break;
            case 50:
                currentErrorCode = 266;
                break;
            case 52:
                currentErrorCode = 287;
                break;
            case 54:
                currentErrorCode = 302;
                break;
            case 55:
                currentErrorCode = 290;
                break;
            case 56:
                currentErrorCode = 294;
                break;
            case 57:
                currentErrorCode = 292;
                break;
            case 58:
                currentErrorCode = 293;
                break;
            case 59:
                currentErrorCode = 291;
                break;
            case 60:
                currentErrorCode = 296;
                break;
            case 61:
                currentErrorCode = 297;
                break;
            case 62:
                currentErrorCode = 298;
                break;
            case 63:
                currentErrorCode = 299;
                break;
            case 64:
                currentErrorCode = 300;
                break;
            case 65:
                currentErrorCode = 301;
                break;
            case 73:
                currentErrorCode = 277;
                break;
            case 85:
                currentErrorCode = 346;
                break;
        }
        return currentErrorCode;
    }
}
