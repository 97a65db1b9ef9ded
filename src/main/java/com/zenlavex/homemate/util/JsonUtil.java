/*
 * Converts between hash maps and JSON-like text: one direction builds a string by hand, the other
 * parses with org.json into a map keyed by integers.
 */
package com.zenlavex.homemate.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据转换工具
 * Util tool
 */
 @SuppressWarnings("unchecked")
 public class JsonUtil {

     public static String hashMapToJson(HashMap map) {
         String string = null;
         // A null or empty map returns null rather than "{}". Each entry is written as
         // 'key':'value', with both sides in single quotes and written through their toString
         // forms, so {1=on} becomes {'1':'on'}.
         if (map != null && map.size() > 0) {
             StringBuilder stringBuilder = new StringBuilder();
             stringBuilder.append("{");
             for (Object o : map.entrySet()) {
                 Map.Entry entry = (Map.Entry) o;
                 Object key = entry.getKey();
                 Object value = entry.getValue();
                 stringBuilder.append("'").append(key).append("':");
                 stringBuilder.append("'").append(value).append("',");
             }
             // Removes the comma left after the last entry before closing the brace.
             int lastIndex = stringBuilder.lastIndexOf(",");
             string = stringBuilder.substring(0, lastIndex) + "}";
         }
         return string;
     }

     public static HashMap parseJSON2Map(String jsonStr) {
         HashMap<Integer, String> map = null;
         if (jsonStr == null) {
             return null;
         }
         map = new HashMap();
         // 最外层解析
         try {
             JSONObject json = new JSONObject(jsonStr);
             Iterator keyIter = json.keys();
             while (keyIter.hasNext()) {
                 String key = (String) keyIter.next();
                 // Each key must be a decimal integer and each value a string. A key such as "a"
                 // throws NumberFormatException, and a numeric value throws ClassCastException;
                 // neither is caught here. Malformed JSON prints a stack trace and makes the
                 // method return null.
                 Integer keyInt = Integer.parseInt(key);
                 String value = (String) json.get(String.valueOf(keyInt));
                 map.put(keyInt, value);
             }
         } catch (JSONException e) {
             e.printStackTrace();
             map = null;
         }
         return map;
     }
 }
