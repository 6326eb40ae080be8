// Stand-in for Flutter's FlutterEngine.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine implements FlutterPlugin.FlutterPluginBinding {
  public final BinaryMessenger messenger = new BinaryMessenger();
  public final List<FlutterPlugin> plugins = new ArrayList<>();

  public BinaryMessenger getBinaryMessenger() {
    return this.messenger;
  }

  public BinaryMessenger getDartExecutor() {
    return this.messenger;
  }

  /**
   * Returns the engine itself, where Flutter returns a separate plug-in registry.
   */
  public FlutterEngine getPlugins() {
    return this;
  }

  public void add(FlutterPlugin plugin) {
    this.plugins.add(plugin);
    plugin.onAttachedToEngine(this);
  }

  public void destroy() {
    for (FlutterPlugin plugin : this.plugins) {
      plugin.onDetachedFromEngine(this);
    }
    this.plugins.clear();
  }
}
