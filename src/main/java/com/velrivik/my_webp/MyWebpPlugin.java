/*
 * Bridges the "my_webp" Flutter method channel to a native WebP encoder whose library of the same
 * name is loaded when the class is initialized. onMethodCall reads a call's arguments, checks that
 * every required one is present, clamps quality, duration and loop values, and then calls the
 * matching native method. A null or false native result becomes a channel error whose code and
 * message come from lastError. The animated calls pass no handle, so a start, frames, finish
 * sequence depends on state held on the native side, and detaching from the engine resets it.
 */
package com.velrivik.my_webp;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import pairs.ValuePair;

public final class MyWebpPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  public MethodChannel channel;

  /**
   * Flutter's standard codec delivers Dart ints as Integer when they fit in 32 bits and as Long
   * otherwise. A Long is narrowed by a cast that keeps its low 32 bits, so 4294967297L comes back
   * as 1. A missing key or any other type yields null, which callers report as INVALID_ARGUMENTS.
   */
  public static Integer getIntArgument(MethodCall call, String key) {
    Object value = call.argument(key);
    if (value == null) {
      return null;
    }
    if (value instanceof Integer) {
      return (Integer) value;
    }
    if (value instanceof Long) {
      return (int) ((Long) value).longValue();
    }
    return null;
  }

  // Prefers the native encoder's last error, falling back to the given defaults.
  public final ValuePair lastError(String defaultCode, String defaultMessage) {
    // Code and message fall back independently, so a native code can be paired with the caller's
    // default message.
    String code = nativeGetLastErrorCode();
    String message = nativeGetLastErrorMessage();
    return new ValuePair(code != null ? code : defaultCode, message != null ? message : defaultMessage);
  }

  /**
   * Callers treat a null return as failure and fetch the reason through lastError.
   */
  private final native byte[] nativeEncodeSingleFrame(
      byte[] frameData, int width, int height, boolean lossless, int quality);

  private final native boolean nativeFinishAnimatedEncode();

  private final native String nativeGetLastErrorCode();

  private final native String nativeGetLastErrorMessage();

  private final native void nativeResetEncoder();

  /**
   * A false return is reported as INIT_FAILED unless the native side supplies its own code.
   */
  private final native boolean nativeStartAnimatedEncode(
      String outputPath, int width, int height, boolean lossless, int quality, int loopCount);

  /**
   * The caller always passes a duration of at least 1 ms.
   */
  private final native boolean nativeWriteAnimatedFrame(
      byte[] frameData, int width, int height, int durationMs);

  @Override
  public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
    // The Dart side must use the same channel name for its calls to reach this handler.
    this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "my_webp");
    this.channel.setMethodCallHandler(this);
  }

  @Override
  public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // The reset runs before the channel check below, so it happens even when that check throws.
    nativeResetEncoder();
    // A detach with no earlier attach leaves channel null and throws here.
    if (this.channel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
      throw null;
    }
    this.channel.setMethodCallHandler(null);
  }

  @Override
  public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    String method = call.method;
    if (method != null) {
      switch (method) {
        case "encodeSingleFrame": {
          byte[] frameData = (byte[]) call.argument("frameData");
          Integer width = getIntArgument(call, "width");
          Integer height = getIntArgument(call, "height");
          Boolean lossless = (Boolean) call.argument("lossless");
          Integer quality = getIntArgument(call, "quality");
          // All five arguments are required, and a missing or non-integer number counts as
          // invalid.
          if (frameData != null && width != null && height != null && lossless != null && quality != null) {
            // Quality is only capped from above, so 150 is sent as 100 while -5 is sent unchanged.
            byte[] encoded = nativeEncodeSingleFrame(
                frameData, width, height, lossless, RangesKt.coerceAtMost(quality.intValue(), 100));
            if (encoded == null) {
              ValuePair error = lastError("ENCODE_FAILED", "Failed to encode single WebP frame");
              result.error(error.first, error.second, null);
              return;
            }
            result.success(encoded);
            return;
          }
          result.error("INVALID_ARGUMENTS", "Invalid arguments for encodeSingleFrame", null);
          return;
        }
        case "finishAnimatedEncode":
          // Finishing takes no arguments and acts on whatever animation the start call began.
          if (!nativeFinishAnimatedEncode()) {
            ValuePair error = lastError("ENCODE_FAILED", "Failed to finish WebP animation");
            result.error(error.first, error.second, null);
            return;
          }
          result.success(null);
          return;
        case "writeAnimatedFrame": {
          byte[] frameData = (byte[]) call.argument("frameData");
          Integer width = getIntArgument(call, "width");
          Integer height = getIntArgument(call, "height");
          Integer durationMs = getIntArgument(call, "durationMs");
          // The four arguments are all required.
          if (frameData != null && width != null && height != null && durationMs != null) {
            // Durations of zero or less become 1 ms, so -20 is sent as 1 and 40 as 40.
            if (!nativeWriteAnimatedFrame(frameData, width, height,
                durationMs.intValue() <= 0 ? 1 : durationMs.intValue())) {
              ValuePair error = lastError("ENCODE_FAILED", "Failed to add WebP animation frame");
              result.error(error.first, error.second, null);
              return;
            }
            result.success(null);
            return;
          }
          result.error("INVALID_ARGUMENTS", "Invalid arguments for writeAnimatedFrame", null);
          return;
        }
        case "startAnimatedEncode": {
          String outputPath = (String) call.argument("outputPath");
          Integer width = getIntArgument(call, "width");
          Integer height = getIntArgument(call, "height");
          Boolean lossless = (Boolean) call.argument("lossless");
          Integer quality = getIntArgument(call, "quality");
          Integer loopCount = getIntArgument(call, "loopCount");
          // An empty path is rejected the same way as a missing one.
          if (outputPath != null && outputPath.length() != 0 && width != null && height != null
              && lossless != null && quality != null && loopCount != null) {
            // Parent directories are created before the native call. The result of mkdirs is not
            // checked, so a failure here shows up only if the native start fails.
            File parentFile = new File(outputPath).getParentFile();
            if (parentFile != null) {
              parentFile.mkdirs();
            }
            // Negative loop counts become 0, while quality is capped at 100 as in
            // encodeSingleFrame.
            if (!nativeStartAnimatedEncode(outputPath, width, height, lossless,
                RangesKt.coerceAtMost(quality.intValue(), 100),
                loopCount.intValue() < 0 ? 0 : loopCount.intValue())) {
              ValuePair error = lastError("INIT_FAILED", "Failed to start WebP animation");
              result.error(error.first, error.second, null);
              return;
            }
            result.success(null);
            return;
          }
          result.error("INVALID_ARGUMENTS", "Invalid arguments for startAnimatedEncode", null);
          return;
        }
        default:
          break;
      }
    }
    // Unknown method names and a null method name both end here.
    result.notImplemented();
  }

  static {
    // The library is loaded once, when the class is initialized, and a missing library raises
    // UnsatisfiedLinkError at that point.
    System.loadLibrary("my_webp");
  }
}
