/*
 * A Flutter activity whose engine gets the native bridge plugin and the clipboard hook after super
 * has done its default setup.
 */
package com.zyyljy.whcc

import app.bridge.ClipboardProxyInstaller
import app.nativebridge.NativeBridgePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(NativeBridgePlugin())
        ClipboardProxyInstaller.installClipboardHook(flutterEngine)
    }
}
