/*
 * Writes a per-user room-store string to the shared ViHome_SPF file under "roomStore_" plus the
 * user id, skipping the write for a null context or empty id.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

public class RoomStorePrefs {

    public static void saveRoomStore(Context context, String userId, String roomStore){
        if (context != null && !StringUtil.isEmpty(userId)){
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putString(buildRoomKey(userId), roomStore);
            editor.commit();
        }
    }

    private static String buildRoomKey(String userId){
        // Example: user id 42 gives roomStore_42.
        return "roomStore_" + userId;
    }
}
