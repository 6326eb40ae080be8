// Stand-in for Flutter's BinaryMessenger: keeps what the app sends to the Dart side, and answers
// the Dart side's calls with their handler's reply.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
  public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  public final List<Object[]> sent = new ArrayList<>();

  public Object[] call(String channel, MethodCall call) {
    // Unanswered calls read notImplemented; Flutter's caller gets nothing.
    Object[][] reply = {{"notImplemented"}};
    MethodChannel.MethodCallHandler handler = this.handlers.get(channel);
    if (handler != null) {
      handler.onMethodCall(call, new MethodChannel.Result() {
        public void success(Object result) {
          reply[0] = new Object[] {"success", result};
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
          reply[0] = new Object[] {"error", errorCode, errorMessage};
        }

        public void notImplemented() {}
      });
    }
    return reply[0];
  }
}
