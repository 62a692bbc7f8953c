// Stand-in for the carrier one-click sign-in SDK, a sign-in service that can't be had here.
package cn.shuzilm.auth;

public interface DuPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String reason);
}
