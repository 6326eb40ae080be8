/*
 * Registers MyWebpPlugin, the only plug-in added here, with the given engine.
 */
package io.flutter.plugins;

import com.velrivik.my_webp.MyWebpPlugin;

import io.flutter.embedding.engine.FlutterEngine;

// The app's plug-ins.
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new MyWebpPlugin());
  }
}
