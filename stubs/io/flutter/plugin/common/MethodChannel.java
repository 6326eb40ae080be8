// Stand-in for Flutter's MethodChannel.
package io.flutter.plugin.common;

public class MethodChannel {
  public final BinaryMessenger messenger;
  public final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    this.messenger.handlers.put(this.name, handler);
  }

  /**
   * Only records the call; Flutter encodes it and sends it to Dart.
   */
  public void invokeMethod(String method, Object arguments) {
    this.messenger.sent.add(new Object[] {this.name, method, arguments});
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
