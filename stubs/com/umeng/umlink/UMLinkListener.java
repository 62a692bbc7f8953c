// Stand-in for the install-link SDK, a vendor's service that can't be had here.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query);

    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String message);
}
