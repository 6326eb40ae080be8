// Stand-in for Flutter's FlutterPlugin.
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  /**
   * Flutter's binding is a class.
   */
  interface FlutterPluginBinding {
    BinaryMessenger getBinaryMessenger();
  }
}
