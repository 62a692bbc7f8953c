// Stand-in for Flutter's engine, which can't run here: no Dart runs. getDartSide() is the end of
// the message pipe where the Flutter side would be; the README's start plays that part.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Unlike Flutter's engine, this stub starts no native engine and runs no Dart, so destroy only
 * detaches the plugins and shuts nothing else down; the engine is just a pair of message ends plus
 * a plugin list.
 */
public class FlutterEngine {
    private final BinaryMessenger[] ends = BinaryMessenger.pair();
    private final PlatformChannel platformChannel = new PlatformChannel(ends[0]);
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), ends[0]));
    }

    public BinaryMessenger getDartExecutor() {
        return ends[0];
    }

    public BinaryMessenger getDartSide() {
        return ends[1];
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    /** Detaches every plugin from the activity and the engine. */
    public void destroy() {
        plugins.detachFromActivity();
        for (FlutterPlugin plugin : plugins.list) {
            plugin.onDetachedFromEngine(plugins.binding);
        }
        plugins.list.clear();
    }

    public static final class Plugins {
        private final List<FlutterPlugin> list = new ArrayList<>();
        private final FlutterPlugin.FlutterPluginBinding binding;
        private ActivityPluginBinding activityBinding;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        public void add(FlutterPlugin plugin) {
            // Flutter skips a plugin whose class is already registered; this list takes a
            // duplicate and attaches it to the engine and activity again.
            list.add(plugin);
            plugin.onAttachedToEngine(binding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public void attachToActivity(Activity activity) {
            activityBinding = new ActivityPluginBinding(activity);
            for (FlutterPlugin plugin : list) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        void detachFromActivity() {
            if (activityBinding == null) {
                return;
            }
            activityBinding = null;
            for (FlutterPlugin plugin : list) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }
    }
}
