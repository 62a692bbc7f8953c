// Stand-in for the install-link SDK, a vendor's service that can't be had here: the link the app
// was installed from is the system property umlink.install.uri, empty when it is unset.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public final class MobclickLink {
    private MobclickLink() {
    }

    public static void getInstallParams(Context context, boolean clipboardEnabled, UMLinkListener listener) {
        Uri uri = Uri.parse(System.getProperty("umlink.install.uri", ""));
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        listener.onInstall(params, uri);
    }
}
