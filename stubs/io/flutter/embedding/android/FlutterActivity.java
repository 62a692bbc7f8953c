// Stand-in for Flutter's activity, which can't run here: it shows no Flutter view. onCreate makes
// the engine with a platform handler on the system clipboard, lets configureFlutterEngine add
// plugins, then attaches them to this activity; onDestroy detaches them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        flutterEngine.getPlatformChannel().setPlatformMessageHandler(new PlatformChannel.PlatformMessageHandler() {
            @Override
            public CharSequence getClipboardData() {
                ClipData clip = clipboard.getPrimaryClip();
                return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(FlutterActivity.this);
            }

            @Override
            public void setClipboardData(String text) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }
}
