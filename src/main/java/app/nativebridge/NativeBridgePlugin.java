/*
 * Bridges a Flutter app to Android services over the method channel "com.aixi.app/native" and an
 * event channel whose sink is kept in a static field. onMethodCall first hands names starting with
 * "jverify_" or "duAuth_" to their handlers. A switch then answers the rest: device info, settings
 * intents, notifications, location, network state, browser launch, face verification and payment.
 * Two stateful features share instance fields. Screen-capture watching uses the activity's
 * screen-capture callback on API 34+ and FileObserver instances on capture folders below that,
 * pushing "screenshot" and "screenrecord" back through the static channel. A TRTC local video
 * processor's output follows the fields set by "selfRTCYellowState". onAttachedToEngine must run
 * before any call, and onAttachedToActivity before calls that use the activity.
 */
package app.nativebridge;

import app.bridge.CallInviteNotifier;
import app.bridge.ClsLogUploader;
import app.bridge.DuAuthHandler;
import app.bridge.FileLogger;
import app.bridge.NativeCrashReporter;
import app.bridge.NoOpCallHandler;
import app.bridge.NotificationHelper;
import app.blur.BeautyFilter;
import app.blur.GaussianBlurRenderer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sand.qzf.paytypesdk.base.CallBack;
import com.sand.qzf.paytypesdk.base.PayTypeSdk;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.zyyljy.whcc.AixiApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.face.RTCForegroundService;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import deviceid.DeviceIdHelper;
import deviceid.OaidChecker;

/**
 * Implements ActivityAware, but only the attach callback stores anything: the activity it
 * receives.
 */
public class NativeBridgePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Static, so the static notify methods and the network callback's static helper can invoke
     * Dart methods. It holds the channel from the most recent onAttachedToEngine.
     */
    public  static MethodChannel channel;
    /**
     * Holds the Result of the latest "sandPay" call instead of answering it in that case. Being
     * public static, it is reachable from outside this class.
     */
    public static MethodChannel.Result pendingResult;
    /**
     * Stays 0 until the video processor receives its first frame, which sets it to 1. It goes back
     * to 0 when the GL context is destroyed. It is public and is not read within this class.
     */
    public int frameState = 0;

    /**
     * Public folders scanned for new screenshots and recordings. Each path is built once, at enum
     * initialisation, and ends with a separator, so a relative name from FileObserver can be
     * appended directly: DCIM path + "/Screenshots/" + "a.png".
     */
    public enum ScreenCaptureDir {
        DCIMSAMSUNG(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Screen recordings" + File.separator),
        DCIM(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Screenshots" + File.separator),
        PICTURES(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Screenshots" + File.separator);

        private final String path;

        ScreenCaptureDir(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Set by onListen and cleared by onCancel of the "com.aixi.duAuth/event" stream, so it is null
     * whenever no Dart listener is subscribed.
     */
    public static EventChannel.EventSink eventSink;
    /**
     * Application context from onAttachedToEngine. Because it is not an activity, every
     * startActivity through it sets FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Null until onAttachedToActivity runs, and never cleared afterwards because the detach
     * callbacks are empty. Cases that touch the window, start the overlay screen, or run the face
     * and payment SDKs dereference it.
     */
    private Activity activity;
    private BeautyFilter beautyFilter;
    /**
     * FileObserver events and Timer tasks run on background threads, so every channel.invokeMethod
     * is posted through this main-looper handler. Flutter requires platform-channel calls on the
     * platform thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * On API 29-33 this is the single observer over all capture folders. Below API 29 it ends up
     * as the last folder's observer.
     */
    private FileObserver fileObserver;
    /**
     * Below API 29, one observer per capture folder; disposeScreenRecord stops them all.
     */
    private final List<FileObserver> folderObservers = new ArrayList<>();

    private int rt = -1;
    /**
     * beauty, black, count, radius and sigma are written by "selfRTCYellowState" and read on every
     * processed frame. The initial values equal the defaults restored when beauty is switched off:
     * count 1, radius 16, sigma 16.
     */
    private boolean beauty = false;
    private boolean black = false;
    private int count = 1;
    private int radius = 16;
    private float sigma = 16;
    /**
     * Replaced by initBeautyProcessor, and released when beauty turns off or the GL context is
     * destroyed.
     */
    private GaussianBlurRenderer blurRenderer = new GaussianBlurRenderer();
    /**
     * Keyed by the absolute path of the newest video file in a capture folder, one entry per
     * watched recording. It is touched from observer threads, the Timer thread and the method-call
     * thread, which a ConcurrentHashMap tolerates.
     */
    private final Map<String, FileObserver> fileObservers = new ConcurrentHashMap<>();
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;
    /**
     * The recording state last reported to Dart. notifyScreenRecord writes it on the main thread,
     * and updateRecording compares against it from whatever thread calls.
     */
    private volatile boolean screenRecording = false;
    /**
     * Length of the watched recording at its last observed growth. It is shared by all per-file
     * observers and reset to 0 whenever a new one is registered.
     */
    private volatile long lastSize = 0;
    /**
     * Debounce timer for onFileChanged. A cancelled Timer cannot schedule again, so the code sets
     * it to null after cancelling and builds a new one when it finds null.
     */
    private Timer timer = new Timer();
    /**
     * Non-null only while a screen-capture callback is registered on API 34+. disposeScreenRecord
     * uses it to decide whether to unregister.
     */
    private Activity.ScreenCaptureCallback screenCaptureCallback = null;
    private boolean glInit = false;

    /**
     * Returns the regular file with the greatest lastModified in folderPath. It returns null if
     * the folder cannot be listed or holds no regular files. With files a (time 100) and b (time
     * 200) it returns b. On equal times the first one listed wins, because the comparison is
     * strict.
     */
    public static File findLatestFile(String folderPath) {
        File folder = new File(folderPath);

        // 文件夹不存在或无法读取时返回null
        if (folder.listFiles() == null) {
            return null;
        }

        // 获取文件夹内所有的文件
        File[] files = folder.listFiles(File::isFile);

        // 无法列出文件时返回null
        if (files == null) {
            return null;
        }

        // 找出最后修改时间最新的文件
        File latestFile = null;
        // Starting at Long.MIN_VALUE lets any file win the first comparison, even one whose
        // lastModified is 0.
        long latestTimestamp = Long.MIN_VALUE;
        for (File file : files) {
            if (file.lastModified() > latestTimestamp) {
                latestTimestamp = file.lastModified();
                latestFile = file;
            }
        }

        // 返回最新的文件
        return latestFile;
    }

    /**
     * Takes the text after the last dot in the whole path and looks it up in Android's
     * MimeTypeMap. "/x/rec.mp4" gives "mp4" and then "video/mp4". "/x/rec." and "/x/rec" give
     * null, as does an extension the map does not know.
     */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        if ((dot > -1) && (dot < (path.length() - 1))) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1));
        }
        return null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Every plugin call arrives on this channel, and this class is its only handler until
        // onDetachedFromEngine clears it.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.aixi.app/native");
        channel.setMethodCallHandler(this);

        // The event channel only records or clears the sink. Nothing in this class sends events
        // through it.
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.aixi.duAuth/event").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
        context = flutterPluginBinding.getApplicationContext();

        // Opens the log file once per engine attachment. FileLogger.close in onDetachedFromEngine
        // pairs with it.
        FileLogger.createLogFile(context);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // connectivityManager is non-null whenever networkCallback is, because
        // registerNetworkMonitor sets both. Screen observers, the timer and the video processor
        // are not touched here.
        FileLogger.close();
        channel.setMethodCallHandler(null);
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Prefix routing runs before the switch, so these names never reach it or its
        // notImplemented default.
        if (call.method.startsWith("jverify_")) {
            NoOpCallHandler.INSTANCE.handleCall(context, call, result);
            return;
        }
        if (call.method.startsWith("duAuth_")) {
            DuAuthHandler.INSTANCE.onMethodCall(context, call, result);
            return;
        }

        // Any method name without a case falls to default and gets notImplemented.
        switch (call.method) {
            case "getAndroidID":
                result.success(DeviceIdHelper.getAndroidId(context));
                break;
            case "androidBuildInfo": {
                // Reply is a map with the keys brand, device, display, manufacturer, model and
                // product, each taken from android.os.Build.
                HashMap<String, Object> info = new HashMap<>();
                info.put("brand", Build.BRAND);
                info.put("device", Build.DEVICE);
                info.put("display", Build.DISPLAY);
                info.put("manufacturer", Build.MANUFACTURER);
                info.put("model", Build.MODEL);
                info.put("product", Build.PRODUCT);
                result.success(info);
                break;
            }
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;

            case "androidInDebugMode":
                // The reply is the constant false, whatever the build type.
                result.success(false);
                break;

            case "enabledScreenOn": {
                // The argument must be a Boolean. The cast unboxes it, so null throws
                // NullPointerException and another type throws ClassCastException.
                boolean on = (boolean) call.arguments;
                if (on) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
            }

            case "enabledScreenRecord":
                // true clears FLAG_SECURE so the window can be captured. false sets it, which
                // makes the system block screenshots and recordings of this window.
                if ((boolean) call.arguments) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
                break;

            case "viewAppStore": {
                try {
                    // Uses a market: URI for this package. When no app handles it, startActivity
                    // throws ActivityNotFoundException and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "未安装应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case "toAndroidAppSettings": {
                // Opens the system app-details page for this package, built as a "package" URI
                // with no fragment.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }

            case "startRTCForeground":
                // On API 31+ the service starts from the context AixiApplication exposes, and
                // below that from the activity. Either way the String argument travels as the
                // "rtc_content" extra. A null argument is allowed by the cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Context c = AixiApplication.Companion.getContext();
                    if (c == null) {
                        return;
                    }
                    Intent intent = new Intent(c, RTCForegroundService.class);
                    intent.putExtra("rtc_content", (String) call.arguments);
                    c.startService(intent);
                } else {
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, RTCForegroundService.class);
                    intent.putExtra("rtc_content", (String) call.arguments);
                    activity.startService(intent);
                }
                break;
            // All five arguments must be present, since each is unboxed to a primitive and a
            // missing value throws NullPointerException. The fields are read on every processed
            // frame, so new values apply from the next frame.
            case "selfRTCYellowState": {
                boolean enabled = call.argument("state");
                int count = call.argument("count");
                int radius = call.argument("radius");
                double sigma = call.argument("sigma");
                this.black = call.argument("black");
                // wasEnabled keeps the previous state, so blurRenderer.release() runs only when
                // switching off after being on, not on repeated offs.
                boolean wasEnabled = beauty;
                beauty = enabled;
                if (beauty) {
                    // A count below 1 becomes 1, so 0 or -3 gives 1 while 4 stays 4. Radius is
                    // taken as given, and sigma is narrowed from double to float.
                    this.count = count < 1 ? 1 : count;
                    this.radius = radius;
                    this.sigma = (float) sigma;
                } else {
                    // Turning off restores the initial defaults and clears black, so the next
                    // frame passes straight through.
                    this.count = 1;
                    this.radius = 16;
                    this.sigma = 16f;
                    this.black = false;
                    if (wasEnabled) {
                        blurRenderer.release();
                    }
                }
                return;
            }
            case "networkMonitor":
                registerNetworkMonitor();
                break;

            case "androidSupportArm64":
                // true when the device lists at least one 64-bit ABI, such as arm64-v8a.
                result.success(Build.SUPPORTED_64_BIT_ABIS.length > 0);
                break;
            case "isSimulator": {
                result.success(EmulatorDetectUtil.isEmulator(context));
                break;
            }
            case "displayNotification": {
                // Anything but a Map argument is ignored. Title, content, channelId and
                // channelName must all be non-null. extra and notifyId may be null and are passed
                // on as they are.
                if (!(call.arguments instanceof Map)) {
                    return;
                }
                String title = call.argument("title");
                String content = call.argument("content");
                String channelId = call.argument("channelId");
                String channelName = call.argument("channelName");
                String extra = call.argument("extra");
                if (title == null || content == null || channelId == null || channelName == null) {
                    break;
                }
                NotificationHelper.INSTANCE.showNotification(context, title, content, channelId, channelName, extra, call.argument("notifyId"));
                break;
            }
            case "getAndroidTimLogs": {
                // Reads Android/data/<package>/files/log/tencent/imsdk on external storage.
                File f = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files/log/tencent/imsdk");
                File[] files = f.listFiles();
                if (files != null) {
                    Calendar calendar = Calendar.getInstance();
                    DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String today = format.format(calendar.getTime());
                    // Calendar.add rolls across month and year, so on the first of a month
                    // yesterday is the last day of the previous month. Both strings use the
                    // yyyyMMdd pattern.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    String yesterday = format.format(calendar.getTime());
                    List<String> list = collectImsdkLogs(today, yesterday, files);
                    result.success(list);
                } else {
                    // A missing or unlistable folder gives an empty list rather than null.
                    result.success(Collections.emptyList());
                }
                break;
            }
            case "huiYanFaceReview":
                openFaceVerify(call, result);
                break;

            case "registerAndroidDeviceIdentifier":
                // Registration uses the application object from AixiApplication rather than the
                // plugin's context, and the reply is always true.
                DeviceIdHelper.register(AixiApplication.instance);
                result.success(true);
                break;
            case "dismissBeautyViewController":
                break;
            case "getAndroidOAID":
                // Devices without OAID support get an empty string, never null.
                result.success(OaidChecker.supportsOaid(context) ? DeviceIdHelper.getOaid(context) : "");
                break;
            case "getUmengZID":
                result.success(UMConfigure.getUmengZID(context));
                break;
            case "getDownloadChannel":
                // Always answers the fixed channel name "share".
                result.success("share");
                break;
            case "exportCrashLog":
                NativeCrashReporter.shareCrashLog(activity);
                break;
            case "getUmengMobInstallLink":
                // onInstall answers code 1 with the URI string when that string is non-empty, and
                // code -1 otherwise. onError answers code -1. onLink sends no reply.
                MobclickLink.getInstallParams(context, false, new UMLinkListener() {
                    @Override
                    public void onInstall(HashMap<String, String> map, Uri uri) {
                        Log.e("dingDang", "onInstall: " + map + ", uri: " + uri);
                        HashMap<String, Object> reply = new HashMap<>();
                        if (!TextUtils.isEmpty(uri.toString())) {
                            reply.put("code", 1);
                            reply.put("url", uri.toString());
                        } else {
                            reply.put("code", -1);
                        }
                        result.success(reply);
                    }

                    @Override
                    public void onLink(String s, HashMap<String, String> map) {

                    }

                    @Override
                    public void onError(String message) {
                        Log.e("dingDang", "onError: " + message);
                        HashMap<String, Object> reply = new HashMap<>();
                        reply.put("code", -1);
                        result.success(reply);
                    }

                });
                break;
            case "getCoordinate":
                replyLocation(result);
                break;
            case "sandPay":
                // The Result is stored rather than answered. cashierUrl, possibly null, goes
                // straight to PayTypeSdk with the activity.
                pendingResult = result;
                String url = call.argument("cashierUrl");
                PayTypeSdk.getInstance().cashierPay(activity, url, new CallBack() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onFinish(String msg) {
                    }

                    @Override
                    public void onError(String code, String msg, String signMsg) {

                    }
                });
                break;
            case "openFULive":
                break;

            case "initFULive":
                break;
            case "endInVideoBeauty":
                break;
            case "starInVideoBeauty":
                // Builds fresh renderers and registers the TRTC frame processor. See
                // initBeautyProcessor.
                initBeautyProcessor();
                break;
            case "requestAndroidOverlayPermission": {
                // Opens the overlay-permission screen for this package. This class registers no
                // activity-result listener, so the outcome for the request code goes to the
                // activity. "checkAndroidOverlayPermission" is the way to read it back.
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 0xFF01);
                break;
            }
            case "checkAndroidOverlayPermission":
                result.success(Settings.canDrawOverlays(context));
                break;

            case "disposeScreenRecord": {
                // On API 34+ with a callback registered, unregistering it ends this case, and no
                // folder or file observers are stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                        screenCaptureCallback != null) {
                    activity.unregisterScreenCaptureCallback(screenCaptureCallback);
                    screenCaptureCallback = null;
                    break;
                }

                // Stops the folder observers, then every per-file watch; the fileObserver field
                // keeps its stopped instance.
                if (fileObserver != null) {
                    fileObserver.stopWatching();
                }
                for (FileObserver observer : folderObservers) {
                    observer.stopWatching();
                }
                folderObservers.clear();

                for (FileObserver observer : fileObservers.values()) {
                    observer.stopWatching();
                }
                fileObservers.clear();
                break;
            }

            case "getBlurLogDir":
                // Answers the path only. The blur_logs directory is not created here.
                result.success(new File(context.getCacheDir(), "blur_logs").getAbsolutePath());
                break;

            case "watchScreenRecordStatus": {
                // API 34+ uses the activity's screen-capture callback, which reports screenshots
                // and feeds postScreenshot. No folder observers are registered on these versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    screenCaptureCallback = () -> postScreenshot();
                    Log.d("INFO", "SS CAPTURED");
                    activity.registerScreenCaptureCallback(activity.getMainExecutor(), screenCaptureCallback);
                    break;
                }
                // Attaches to the newest video in each folder first, so a recording already in
                // progress is tracked before any folder event arrives.
                registerFileObservers();
                // On API 29-33 one FileObserver covers all three folders. The path it reports is
                // relative and does not say which folder it came from, so each folder is tried.
                // Every folder where that name exists gets handled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    List<File> dirs = new ArrayList<>();
                    List<String> dirPaths = new ArrayList<>();
                    for (ScreenCaptureDir dir : ScreenCaptureDir.values()) {
                        dirs.add(new File(dir.getPath()));
                        dirPaths.add(dir.getPath());
                    }
                    this.fileObserver = new FileObserver(dirs) {
                        @Override
                        public void onEvent(int event, String path) {
                            for (String dir : dirPaths) {
                                File file = new File(dir + path);
                                if (file.exists()) {
                                    String mimeType = getMimeType(file.getPath());
                                    if (mimeType != null) {
                                        // 媒体文件创建或写入时视为录屏中，其他事件视为录屏结束
                                        if (event == FileObserver.CREATE || event == FileObserver.MODIFY) {
                                            if (mimeType.contains("video")) {
                                                updateRecording(true);
                                                registerFileObservers();
                                            } else if (mimeType.contains("image")) {
                                                // Images report their full path to Dart as a
                                                // "screenshot" call, posted to the main thread.
                                                mainHandler.post(() -> notifyScreenshotFile(file));
                                            }
                                        } else if (mimeType.contains("video")) {
                                            // Per-file watches are stopped and "not recording" is
                                            // reported first. Then registerFileObservers looks
                                            // again at each folder's newest video, which can
                                            // re-add the same file now that the map has been
                                            // cleared.
                                            stopFileWatchers();
                                            updateRecording(false);
                                            registerFileObservers();
                                        }
                                    }
                                }
                            }
                        }
                    };
                    this.fileObserver.startWatching();
                    break;
                }
                // Below API 29 there is one observer per folder, each kept in folderObservers.
                // this.fileObserver ends up holding the last folder's observer.
                for (ScreenCaptureDir value : ScreenCaptureDir.values()) {
                    // Each anonymous observer captures its own enum value, so the relative event
                    // path is joined to that folder's path.
                    this.fileObserver = new FileObserver(value.getPath()) {
                        @Override
                        public void onEvent(int event, String path) {
                            // 媒体文件创建或写入时视为录屏中，其他事件视为录屏结束
                            File file = new File(value.getPath() + path);
                            if (file.exists()) {
                                String mimeType = getMimeType(file.getPath());
                                if (mimeType != null) {
                                    if (event == FileObserver.CREATE || event == FileObserver.MODIFY) {
                                        if (mimeType.contains("video")) {
                                            updateRecording(true);
                                            registerFileObservers();
                                        } else if (mimeType.contains("image")) {
                                            mainHandler.post(() -> notifyScreenshotFile(file));
                                        }
                                    } else if (mimeType.contains("video")) {
                                        stopFileWatchers();
                                        updateRecording(false);
                                        registerFileObservers();
                                    }
                                }

                            }
                        }
                    };
                    this.fileObserver.startWatching();
                    // Kept in folderObservers so disposeScreenRecord can stop every folder
                    // observer, not only the one left in fileObserver.
                    folderObservers.add(this.fileObserver);
                }
                break;
            }
            case "captureRTCVideoFrame": {
                // The bitmap reaches replySnapshot, which answers a saved file path or null.
                TRTCCloud.sharedInstance(activity)
                        .snapshotVideo(null, 0, 0, bitmap -> replySnapshot(result, bitmap));
                break;
            }
            case "isGpsEnableIfPermissionGranted":
                replyGpsEnabled(result);
                break;
            case "openAndroidGpsSettings":
                // Opens the location-source settings, using the application context with NEW_TASK.
                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(gpsIntent);
                break;
            case "toNotificationSettings":
                Intent intent;
                // On API 26+ the app's notification settings open via EXTRA_APP_PACKAGE. Older
                // versions fall back to the app-details page built from a "package:" URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 打开通知设置页面
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // 如果 Android 版本较低，则手动跳转到应用详情页面
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;

            case "writeClsLog": {
                Object data = call.arguments;
                // Only a String argument is uploaded. Any other argument, including null, is
                // skipped.
                if (data instanceof String) {
                    ClsLogUploader.INSTANCE.uploadLogs(context, (String) data);
                }
                break;
            }
            case "checkAndroidHasLocationPermission":
                // true if either coarse or fine location permission is granted.
                result.success(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                break;
            case "launchPayUrl":
                openBrowser(call, result);
                break;
            case "isNetworkAvailable": {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Connected only when there is an active network and NetworkInfo.isConnected
                    // reports true. No service means false.
                    boolean connected = networkInfo != null && networkInfo.isConnected();
                    result.success(connected);
                } else {
                    result.success(false);
                }
                break;
            }
            case "stopRTCForeground":
                // Stops the service through the application context, whichever context started it.
                context.stopService(new Intent(context, RTCForegroundService.class));
                break;
            case "showNotifyOverlay": {
                String json = call.arguments();
                // A null argument is sent to the notifier as the empty JSON object "{}".
                CallInviteNotifier.Companion.getInstance(context).show(json == null ? "{}" : json);
            }
            break;
            case "dismissNotifyOverlay": {
                CallInviteNotifier.Companion.getInstance(context).dismiss();
            }
            break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Answers true when either the GPS or the network provider is enabled, not only GPS.
     */
    private void replyGpsEnabled(@NonNull MethodChannel.Result result) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        result.success(isGPSEnabled || isNetworkEnabled);
    }

    /**
     * A null bitmap gets a null reply. Otherwise the image goes to files/rtcscreenshot.png,
     * replacing the previous snapshot, and the reply is that path on success. Each call reuses the
     * same file, so Dart must read it before asking again.
     */
    private void replySnapshot(@NonNull MethodChannel.Result result, Bitmap bitmap) {
        if (bitmap == null) {
            result.success(null);
            return;
        }
        File file = new File(context.getFilesDir(), "rtcscreenshot.png");
        try {
            if (file.exists()) {
                file.delete();
            }
            // createNewFile can throw IOException, which the catch turns into a null reply after
            // logging.
            file.createNewFile();
            boolean success = saveBitmapPng(bitmap, file.getAbsolutePath());
            result.success(success ? file.getAbsolutePath() : null);
        } catch (IOException e) {
            Log.e("dingDang", "onSnapshotComplete", e);
            result.success(null);
        }
    }

    private static void notifyScreenshot() {
        // The API 34+ callback gives no file path, so the current time in milliseconds is sent as
        // a string. notifyScreenshotFile uses the same method name with a path instead.
        channel.invokeMethod("screenshot", System.currentTimeMillis() + "");
    }

    private void postScreenshot() {
        // The capture callback already runs on the activity's main executor. The post defers the
        // call to a later main-thread message.
        mainHandler.post(NativeBridgePlugin::notifyScreenshot);
    }

    private void notifyScreenRecord(boolean value) {
        // screenRecording is set before the channel call, so later updateRecording comparisons see
        // the state Dart was just told.
        this.screenRecording = value;
        channel.invokeMethod("screenrecord", value);
    }

    /**
     * goodKey and badKey are comma-separated substrings matched against package names, with no
     * trimming. "a, b" yields "a" and " b". A null url answers result false with a reason, and
     * nothing is launched.
     */
    private void openBrowser(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String url = call.argument("url");
        String goodKeyText = call.argument("goodKey");
        String badKeyText = call.argument("badKey");
        List<String> goodKey = new ArrayList<>();
        List<String> badKey = new ArrayList<>();
        if (goodKeyText != null && !goodKeyText.isEmpty()) {
            goodKey.addAll(Arrays.asList(goodKeyText.split(",")));
        }
        if (badKeyText != null && !badKeyText.isEmpty()) {
            badKey.addAll(Arrays.asList(badKeyText.split(",")));
        }
        if (url == null) {
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("result", false);
            errorMap.put("reason", "url未传值");
            result.success(errorMap);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));

            PackageManager packageManager = context.getPackageManager();
            // MATCH_ALL returns every activity that can view the URL, not only those marked
            // default.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);

            List<ResolveInfo> browserList = new ArrayList<>();
            for (ResolveInfo info : resolveInfos) {
                // Only resolvers whose lowercased label contains "浏览器", "edge" or "chrome" count
                // as browsers.
                String label = info.loadLabel(packageManager).toString().toLowerCase();
                if (label.contains("浏览器") || label.contains("edge") || label.contains("chrome")) {
                    browserList.add(info);
                }
            }
            if (!browserList.isEmpty()) {
                // Preferred packages win outright. With none, bad-key matches are removed and the
                // first remaining browser is used. For example, badKey "x" and browsers
                // [com.x.web, com.y.web] gives com.y.web.
                String packageName = findBrowserPackage(browserList, goodKey);
                if (packageName.isEmpty()) {
                    List<ResolveInfo> allowedBrowsers = new ArrayList<>(browserList);
                    for (ResolveInfo info : browserList) {
                        String browserPackage = info.activityInfo.packageName;
                        for (String key : badKey) {
                            if (browserPackage.contains(key)) {
                                // Removal works on the copy while iterating the original list, so
                                // the loop avoids ConcurrentModificationException. A browser
                                // matching several keys is simply removed again with no effect.
                                allowedBrowsers.remove(info);
                            }
                        }
                    }
                    if (!allowedBrowsers.isEmpty()) {
                        packageName = allowedBrowsers.get(0).activityInfo.packageName;
                        intent.setPackage(packageName);
                    }
                } else {
                    intent.setPackage(packageName);
                }
            }
            try {
                context.startActivity(intent);
                Map<String, Object> successMap = new HashMap<>();
                successMap.put("result", true);
                successMap.put("reason", "");
                // The package is null when no browser was pinned and the system picked the target.
                successMap.put("package", intent.getPackage());
                result.success(successMap);
            } catch (Exception e) {
                Map<String, Object> errorMap = new HashMap<>();
                errorMap.put("result", false);
                errorMap.put("reason", "拉起浏览器异常: " + e.getLocalizedMessage());
                result.success(errorMap);
            }
        }
    }

    private void replyLocation(@NonNull MethodChannel.Result result) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, the reply is code 0 and no provider is queried.
        if (!isGPSEnabled && !isNetworkEnabled) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", 0);
            map.put("message", "定位服务未开启");
            result.success(map);
        } else {
            Location bestLocation = null;
            // Only enabled providers are asked, and only for their cached last-known fix. No new
            // fix is requested, so the location may be stale or absent.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (bestLocation == null) {
                    bestLocation = l;
                } else if (l != null && bestLocation.getAccuracy() > l.getAccuracy()) {
                    bestLocation = l;
                }
            }
            if (bestLocation == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("message", "获取定位失败");
                result.success(map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 1);
                map.put("message", "succeed");
                map.put("latitude", bestLocation.getLatitude());
                map.put("longitude", bestLocation.getLongitude());
                result.success(map);
            }
        }
    }

    /**
     * File names are compared in lowercase against "imsdk_c_<date>.xlog" for today and yesterday.
     * Each match is copied under its own name into files/logs. The result holds only destinations
     * whose copy succeeded.
     */
    private List<String> collectImsdkLogs(String today, String yesterday, File[] files) {
        List<String> names = new ArrayList<>();
        names.add(("imsdk_c_" + today + ".xlog").toLowerCase(Locale.getDefault()));
        names.add(("imsdk_c_" + yesterday + ".xlog").toLowerCase(Locale.getDefault()));

        List<String> list = new ArrayList<>();
        File dir = new File(context.getFilesDir(), "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (File f : files) {
            String fn = f.getName().toLowerCase(Locale.getDefault());
            if (names.contains(fn)) {
                File d = new File(dir, f.getName());
                if (!d.exists()) {
                    try {
                        // Pre-creating is not required, since copyFile's FileOutputStream creates
                        // or truncates the destination anyway. A failure here is printed, and the
                        // copy is still attempted.
                        d.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (copyFile(f.getAbsolutePath(), d.getAbsolutePath())) {
                    list.add(d.getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * Listens for networks with the internet capability. Each call replaces the earlier callback;
     * networkCallback holds the latest, which onDetachedFromEngine unregisters.
     */
    private void registerNetworkMonitor() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Network callbacks arrive on a ConnectivityManager thread, so the report is
                // posted to the main thread before touching the channel.
                mainHandler.post(this::reportNetworkState);
            }

            // The active network is read, not the one passed to onAvailable. Mobile maps to 1,
            // Wi-Fi to 2, and any other type to 0. No active network means nothing is sent.
            private void reportNetworkState() {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    int state;
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            //蜂窝
                            state = 1;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            //wifi
                            state = 2;
                            break;
                        default:
                            //无
                            state = 0;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("netWorkState", state);
                    channel.invokeMethod("networkMonitor", map);
                }

            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // Any lost network reports 0, even if another network stays connected.
                mainHandler.post(() -> reportNetworkLost());
            }

            private static void reportNetworkLost() {
                Map<String, Object> map = new HashMap<>();
                map.put("netWorkState", 0);
                channel.invokeMethod("networkMonitor", map);
            }
        };
        this.networkCallback = callback;
        // Only networks with the INTERNET capability trigger the callbacks.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
                , callback);
    }

    /**
     * Returns the first browser in list order whose package contains any key. Keys ["y"] over
     * [com.x.web, com.y.web] gives com.y.web. It returns "" when goodKey is empty or nothing
     * matches.
     */
    private String findBrowserPackage(List<ResolveInfo> browserList, List<String> goodKey) {
        for (ResolveInfo info : browserList) {
            String packageName = info.activityInfo.packageName;
            for (String key : goodKey) {
                if (packageName.contains(key)) {
                    return packageName;
                }
            }
        }
        return "";
    }

    /**
     * Registers the frame processor on the shared TRTCCloud for 2D textures; the log line includes
     * the code setLocalVideoProcessListener returns. Each call builds a new blurRenderer and
     * BeautyFilter.
     */
    private void initBeautyProcessor() {
        blurRenderer = new GaussianBlurRenderer();
        beautyFilter = new BeautyFilter(context);
        onBeautyInit();
        Log.e("dingDang", "美颜人头数检测 initFu2RTC set listener code = " +
                TRTCCloud.sharedInstance(activity).setLocalVideoProcessListener(
                        TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                        TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                        new TRTCCloudListener.TRTCVideoFrameListener() {
                            @Override
                            public void onGLContextCreated() {
                                // The processor's GL context is logged here. onBeautyInit runs
                                // when glInit is false.
                                Log.i("dingDang", "tex onGLContextCreated: " + EGL14.eglGetCurrentContext());
                                if (!glInit) {
                                    onBeautyInit();
                                }
                            }

                            @Override
                            public void onGLContextDestory() {
                                Log.i("dingDang", "本地帧销毁回调: " + EGL14.eglGetCurrentContext());
                                // frameState goes back to 0 and both renderers are released along
                                // with the context. glInit is cleared so a new context repeats the
                                // init step.
                                frameState = 0;
                                blurRenderer.release();
                                beautyFilter.release();
                                glInit = false;
                            }

                            // frameState turns 1 once any frame arrives. With beauty and black on,
                            // the output texture comes from beautyFilter sized to the frame. With
                            // beauty alone it comes from blurRenderer using count, radius and sigma.
                            // With beauty off the input texture passes through unchanged.
                            @Override
                            public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame) {
                                frameState = 1;

                                if (beauty) {
                                    if (black) {
                                        beautyFilter.setSize(srcFrame.width, srcFrame.height);//接受渲染
                                        dstFrame.texture.textureId = beautyFilter.draw(srcFrame.texture.textureId);
                                    } else {
                                        // Blur passes count, radius and sigma as they stand at
                                        // this frame, so changes from "selfRTCYellowState" show up
                                        // on the next frame.
                                        dstFrame.texture.textureId = blurRenderer.render(context, srcFrame.texture.textureId, srcFrame.width, srcFrame.height, count, radius, sigma);
                                    }
                                } else {
                                    dstFrame.texture.textureId = srcFrame.texture.textureId;
                                }
                                // Returns 0 for every frame, whichever branch produced the
                                // texture.
                                return 0;
                            }
                        }));
    }

    private void onBeautyInit() {
    }

    /**
     * Answers true once the stream opens and closes without IOException. PNG is lossless, so the
     * quality value 60 has no effect.
     */
    private boolean saveBitmapPng(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // 将Bitmap按PNG格式压缩并输出到文件中
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
            Log.d("dingDang", "Bitmap saved to " + path);
            return true;
        } catch (IOException e) {
            Log.e("dingDang", "Failed to save bitmap: " + e.getMessage());
        }
        return false;
    }

    private void stopFileWatchers() {
        // Clearing the map also silences timer tasks already scheduled by onFileChanged, because
        // they only report while their file's key is still present.
        for (FileObserver observer : fileObservers.values()) {
            observer.stopWatching();
        }
        fileObservers.clear();
        updateRecording(false);
    }

    /**
     * For each capture folder only the newest file is considered, and it gets a watch only if it
     * is a video not already in fileObservers. A folder whose newest file is an image gets none.
     */
    private void registerFileObservers() {
        List<String> dirs = new ArrayList<>();
        for (ScreenCaptureDir dir : ScreenCaptureDir.values()) {
            dirs.add(dir.getPath());
        }
        for (int i = 0; i < dirs.size(); i++) {
            File latest = findLatestFile(dirs.get(i));
            if (latest != null) {
                String mimeType = getMimeType(latest.getPath());
                if (mimeType != null && mimeType.contains("video") && !fileObservers.containsKey(latest.getPath())) {
                    FileObserver fileObserver;
                    // API 29+ has a FileObserver constructor taking a File. Older versions take
                    // the path string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileObserver = new FileObserver(latest) {
                            @Override
                            public void onEvent(int event, @Nullable String f) {
                                onFileChanged(event, latest);
                            }
                        };
                    } else {
                        fileObserver = new FileObserver(latest.getPath()) {
                            @Override
                            public void onEvent(int event, @Nullable String f) {
                                onFileChanged(event, latest);
                            }
                        };
                    }
                    // A new recording file starts from size 0, whatever an earlier file reached.
                    lastSize = 0;
                    // The observer is stored before it is started, so a concurrent
                    // stopFileWatchers either sees it and stops it, or finds nothing to start.
                    fileObservers.put(latest.getPath(), fileObserver);
                    FileObserver observer = fileObservers.get(latest.getPath());
                    if (observer != null) {
                        observer.startWatching();
                    }
                }
            }
        }
    }

    void updateRecording(boolean recording) {
        // Posts only when the value differs from the last reported state. notifyScreenRecord
        // updates that state later, on the main thread.
        if (screenRecording != recording) {
            new Handler(Looper.getMainLooper()).post(() -> notifyScreenRecord(recording));
        }

    }

    private void onFileChanged(int event, File file) {
        // Growth since the last look means the file is being written. The pending timer is
        // dropped, and recording is reported only for a MODIFY event. Other growth events report
        // not recording.
        long size = file.length();
        if (size > lastSize) {
            if (timer != null) {
                try {
                    timer.cancel();
                    timer = null;
                } catch (Exception ignored) {

                }
            }
            updateRecording(event == FileObserver.MODIFY);
            lastSize = file.length();
        }
        // A timer is scheduled only when none exists. After a scheduled task fires, the timer is
        // not cleared, so no new check starts until the file grows again.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (fileObservers.containsKey(file.getPath())) {
                        // Compares the size captured at scheduling with lastSize at firing. Growth
                        // to 1000 schedules a check with size 1000. If nothing else grows the file
                        // within 1500 ms, lastSize is still 1000 and false is reported. Growth to
                        // 2000 cancels that check and schedules one for 2000.
                        updateRecording(size != lastSize);
                    }
                }
            }, 1500);
        }
    }

    private static void notifyScreenshotFile(File file) {
        // Static and run on the main thread through mainHandler. It sends the absolute path of the
        // new image.
        channel.invokeMethod("screenshot", file.getPath());
    }

    /**
     * Builds InputData from the call arguments in the order faceId, orderNo, appId, version,
     * nonce, userId, sdkSign, GRADE mode, licence, and adds fixed display options to a Bundle.
     * initSdk logs in, and on success startWbFaceVerifySdk runs the check. Every finish or
     * login-failure branch answers one map with result, msg and data, and data always carries
     * orderNo.
     */
    public void openFaceVerify(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d("dingDang", "openCloudFaceService");
        //传入的参数，Bundle形式：
        Bundle data = new Bundle();
        String orderNo = call.argument("orderNo");
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                call.argument("faceId"),
                orderNo,
                call.argument("appId"),
                call.argument("version"),
                call.argument("nonce"),
                call.argument("userId"),
                call.argument("sdkSign"),
                FaceVerifyStatus.Mode.GRADE,
                call.argument("licence"));
        // The InputData object travels inside the Bundle under the key "inputData", next to the
        // language, color mode, video-upload, voice and comparison options.
        data.putSerializable("inputData", inputData);
        //语言选择
        data.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");
        //白色模式
        data.putString("colorMode", "white");
        //是否上传视频
        data.putBoolean("videoUpload", true);
        //关闭语音提示
        data.putBoolean("playVoice", false);
        //比对类型：身份证
        data.putString("compareType", "idCard");

        Log.d("dingDang", "WbCloudFaceVerifySdk initSdk");
        //开始SDK初始化
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifyLoginListener()
        {
            @Override
            public void onLoginSuccess() {
                Log.i("dingDang", "onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
                        if (wbFaceVerifyResult != null) {
                            // Success replies with similarity, the user image string and sus 1,
                            // alongside orderNo.
                            if (wbFaceVerifyResult.isSuccess()) {
                                Log.d("dingDang", "刷脸成功! Sign=" + wbFaceVerifyResult.getSign()
                                        + "; liveRate=" + wbFaceVerifyResult.getLiveRate()
                                        + "; similarity=" + wbFaceVerifyResult.getSimilarity()
                                        + "userImageString=" + wbFaceVerifyResult.getUserImageString()
                                );
                                Map<String, Object> success = new HashMap<>();
                                success.put("result", true);
                                success.put("msg", "比对成功");
                                Map<String, Object> success_data = new HashMap<>();
                                success_data.put("orderNo", orderNo);
                                success_data.put("similarity", wbFaceVerifyResult.getSimilarity());
                                success_data.put("userImageString", wbFaceVerifyResult.getUserImageString());
                                success_data.put("sus", 1);
                                success.put("data", success_data);
                                result.success(success);
                            } else {
                                WbFaceError error = wbFaceVerifyResult.getError();
                                // A failed result with no error object gets the fixed message
                                // instead of an SDK description.
                                if (error == null) {
                                    Log.e("dingDang", "sdk返回error为空！");
                                    Map<String, Object> fail = new HashMap<>();
                                    fail.put("result", false);
                                    fail.put("msg", "认证失败");
                                    Map<String, Object> fail_data = new HashMap<>();
                                    fail_data.put("orderNo", orderNo);
                                    fail_data.put("similarity", wbFaceVerifyResult.getSimilarity());
                                    fail_data.put("errorMsg", "sdk返回error为空！");
                                    fail.put("data", fail_data);
                                    result.success(fail);
                                } else {
                                    Log.d("dingDang", "刷脸失败！domain=" + error.getDomain()
                                            + " ;result= " + error.getCode()
                                            + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());

                                    // The compare-server domain only adds a log line. The reply is
                                    // built the same way as for other failures.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.d("dingDang", "对比失败，liveRate=" + wbFaceVerifyResult.getLiveRate()
                                                + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                                    }
                                    Map<String, Object> fail = new HashMap<>();
                                    fail.put("result", false);
                                    fail.put("msg", "认证失败");
                                    Map<String, Object> fail_data = new HashMap<>();
                                    fail_data.put("orderNo", orderNo);
                                    fail_data.put("similarity", wbFaceVerifyResult.getSimilarity());
                                    fail_data.put("userImageString", wbFaceVerifyResult.getUserImageString());
                                    fail_data.put("errorMsg", error.getDesc());
                                    fail.put("data", fail_data);
                                    result.success(fail);
                                }
                            }

                        } else {
                            String res = "sdk返回结果为空！";
                            Log.e("dingDang", res);
                            Map<String, Object> fail = new HashMap<>();
                            fail.put("result", false);
                            fail.put("msg", "认证失败");
                            Map<String, Object> fail_data = new HashMap<>();
                            fail_data.put("orderNo", orderNo);
                            fail_data.put("errorMsg", res);
                            fail.put("data", fail_data);
                            result.success(fail);
                        }
                        // Release runs after the reply in every onFinish branch, including a null
                        // result.
                        WbCloudFaceVerifySdk.getInstance().release(); // 释放出人脸核身的数据资源。
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.i("dingDang", "onLoginFailed!");
                if (error != null) {
                    Log.d("dingDang", "登录失败！domain=" + error.getDomain()
                            + " ;result= " + error.getCode()
                            + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());
                    // A parameter-domain login error gets its own message. Every other domain gets
                    // the generic login failure.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        //参数错误
                        Map<String, Object> fail = new HashMap<>();
                        fail.put("result", false);
                        fail.put("msg", "认证失败");
                        Map<String, Object> fail_data = new HashMap<>();
                        fail_data.put("orderNo", orderNo);
                        fail_data.put("errorMsg", "传入参数有误！");
                        fail.put("data", fail_data);
                        result.success(fail);
                    } else {
                        Map<String, Object> fail = new HashMap<>();
                        fail.put("result", false);
                        fail.put("msg", "认证失败");
                        Map<String, Object> fail_data = new HashMap<>();
                        fail_data.put("orderNo", orderNo);
                        fail_data.put("errorMsg", "登录刷脸sdk失败！");
                        fail.put("data", fail_data);
                        result.success(fail);
                    }

                } else {
                    //错误为空
                    Map<String, Object> fail = new HashMap<>();
                    fail.put("result", false);
                    fail.put("msg", "认证失败");
                    Map<String, Object> fail_data = new HashMap<>();
                    fail_data.put("orderNo", orderNo);
                    fail_data.put("errorMsg", "sdk返回error为空！");
                    fail.put("data", fail_data);
                    result.success(fail);
                    Log.e("dingDang", "sdk返回error为空！");
                }
                // Release also runs after every login-failure reply.
                WbCloudFaceVerifySdk.getInstance().release(); // 释放出人脸核身的数据资源。
            }
        });
    }

    /**
     * read returns -1 at end of stream, which ends the loop. IO errors are printed and the copy
     * answers false.
     */
    private boolean copyFile(String src, String dest) {
        try (FileInputStream fi = new FileInputStream(src);
             FileOutputStream fo = new FileOutputStream(dest);) {
            byte[] bytes = new byte[1024];
            int read;
            // With a 1024-byte buffer, read never returns 0, so "> 0" stops exactly at the -1
            // end-of-stream value.
            while ((read = fi.read(bytes)) > 0) {
                fo.write(bytes, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
