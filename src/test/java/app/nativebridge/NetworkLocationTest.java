/*
 * Checks connectivity reporting and the location lookup against Robolectric's ConnectivityManager
 * and LocationManager shadows. networkMonitor registers a NetworkCallback, which the test fires by
 * hand. The resulting Flutter calls are read from bridge.callbacks only after Bridge.idle().
 * getCoordinate first checks that location providers are enabled and then that a fix exists,
 * answering code 0 with a message for each failure.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkMonitorReportsTheActiveNetworkAndLoss() {
        Bridge bridge = new Bridge();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi NetworkInfo as the active network makes isNetworkAvailable true.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, bridge.call("isNetworkAvailable", null));
        bridge.call("networkMonitor", null);
        // The callback that networkMonitor registered on the shadow.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(1);
        // Availability then loss on one network; with Wi-Fi active they arrive as netWorkState 2
        // and then 0, in that order.
        callback.onAvailable(network);
        callback.onLost(network);
        Bridge.idle();
        assertEquals("networkMonitor", bridge.callbacks.get(0).method);
        assertEquals(Map.of("netWorkState", 2), bridge.callbacks.get(0).arguments);
        assertEquals(Map.of("netWorkState", 0), bridge.callbacks.get(1).arguments);

        // A null active network makes the check false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(false, bridge.call("isNetworkAvailable", null));
    }

    @Test
    public void coordinateChecksProvidersFixesAndPermissions() {
        Bridge bridge = new Bridge();
        LocationManager locations = app.getSystemService(LocationManager.class);
        // With both providers off, the GPS check is false and getCoordinate reports the
        // service-off message, even before any permission is granted.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(false, bridge.call("isGpsEnableIfPermissionGranted", null));
        assertEquals(Map.of("code", 0, "message", "定位服务未开启"), bridge.call("getCoordinate", null));

        // Coarse location alone is enough for the permission check to pass.
        assertEquals(false, bridge.call("checkAndroidHasLocationPermission", null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(true, bridge.call("checkAndroidHasLocationPermission", null));
        // Fine location is granted as well before any fix is requested.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(true, bridge.call("isGpsEnableIfPermissionGranted", null));
        // Providers are on but no fix exists yet, so the reply is code 0 with a failure message.
        assertEquals(Map.of("code", 0, "message", "获取定位失败"), bridge.call("getCoordinate", null));

        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.5, 114.3, 50));
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.6, 114.4, 10));
        // The reply carries the network fix, which is both the later fix and the one with the
        // smaller accuracy value, 10 against 50.
        assertEquals(Map.of("code", 1, "message", "succeed", "latitude", 30.6, "longitude", 114.4), bridge.call("getCoordinate", null));
    }

    /**
     * Builds a fix with the given accuracy, stamped with the current time.
     */
    private static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
