// Stand-in for the analytics SDK, a vendor's service that can't be had here: the ZID is made once
// and kept in the app's preferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static synchronized String getUmengZID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_zid", Context.MODE_PRIVATE);
        String zid = preferences.getString("zid", null);
        if (zid == null) {
            zid = UUID.randomUUID().toString();
            preferences.edit().putString("zid", zid).apply();
        }
        return zid;
    }
}
