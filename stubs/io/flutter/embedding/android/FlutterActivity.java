// Stand-in for Flutter's FlutterActivity.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
  /**
   * Made at construction here; Flutter makes it during onCreate.
   */
  public final FlutterEngine flutterEngine = new FlutterEngine();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    configureFlutterEngine(this.flutterEngine);
  }

  @Override
  protected void onDestroy() {
    this.flutterEngine.destroy();
    super.onDestroy();
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine);
  }
}
