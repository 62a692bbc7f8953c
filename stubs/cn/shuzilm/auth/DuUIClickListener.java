// Stand-in for the carrier one-click sign-in SDK, a sign-in service that can't be had here.
package cn.shuzilm.auth;

import android.content.Context;

public interface DuUIClickListener {
    void onClick(String code, Context context, String data);
}
