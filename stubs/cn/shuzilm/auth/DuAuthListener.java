// Stand-in for the carrier one-click sign-in SDK, a sign-in service that can't be had here.
package cn.shuzilm.auth;

public interface DuAuthListener {
    void onTokenSuccess(String value);

    void onTokenFailed(String reason);
}
