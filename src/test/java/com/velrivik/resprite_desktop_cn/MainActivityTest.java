/*
 * Robolectric tests of MainActivity on the stub engine. Each test calls the webp plug-in over the
 * "my_webp" channel and reads replies as status then result, or as status, error code and message.
 * Input tests dispatch touch, hover and keyboard events, advance the main looper, and compare what
 * the app sent to the Dart side.
 */
package com.velrivik.resprite_desktop_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManagerGlobal;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.velrivik.my_webp.MyWebpPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * JUnit builds a new instance per test, so each test gets its own activity, already set up.
   */
  private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
  private final MainActivity activity = this.controller.get();
  /**
   * Not final: one test switches to a second activity's messenger.
   */
  private BinaryMessenger messenger = this.activity.flutterEngine.getDartExecutor();
  /**
   * nanoTime gives each test instance its own output path under target.
   */
  private final String folder = "target/webp" + System.nanoTime();

  Object[] call(String method, Map<String, Object> arguments) {
    return this.messenger.call("my_webp", new MethodCall(method, arguments));
  }

  /**
   * width is an Object so tests can pass a Long or a String.
   */
  private Object[] encode(Object width, boolean lossless, int quality) {
    return call("encodeSingleFrame", Map.of("frameData", frame(-1), "width", width, "height", 2,
        "lossless", lossless, "quality", quality));
  }

  private Object[] start(String path, int width) {
    return call("startAnimatedEncode", Map.of("outputPath", path, "width", width, "height", 2,
        "lossless", true, "quality", 90, "loopCount", -1));
  }

  private Object[] write(int value, int durationMs) {
    return call("writeAnimatedFrame", Map.of("frameData", frame(value), "width", 2, "height", 2,
        "durationMs", durationMs));
  }

  /**
   * Sixteen bytes are 2×2 pixels at four bytes each; -1 fills them with 0xFF.
   */
  private static byte[] frame(int value) {
    byte[] frame = new byte[16];
    Arrays.fill(frame, (byte) value);
    return frame;
  }

  private String sent() {
    return Arrays.deepToString(this.messenger.sent.toArray());
  }

  private void dispatch(int action, int toolType) {
    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
    properties.toolType = toolType;
    MotionEvent event = MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
        new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0, 0);
    // Down, up and move (0 to 2) go through touch dispatch; hover actions (7, 9, 10) go through
    // generic motion dispatch.
    boolean unused = action < 3 ? this.activity.dispatchTouchEvent(event) : this.activity.dispatchGenericMotionEvent(event);
  }

  @Test
  public void encodesOneFrame() {
    // A Long width, and a quality that libwebp refuses unless capped.
    assertTrue(new String((byte[]) encode(2L, false, 150)[1]).matches("(?s)RIFF.{4}WEBPVP8 .*"));
    assertTrue(new String((byte[]) encode(2, true, 100)[1]).matches("(?s)RIFF.{4}WEBPVP8L.*"));
  }

  @Test
  public void encodesAnAnimationToAFile() throws Exception {
    // The nanoTime folder is new, so the encode must create new/ for the read below to succeed.
    start(this.folder + "/new/anim.webp", 2);
    write(0x11, 100);
    write(0x77, 0);
    write(0xEE, 50);
    assertEquals("success", call("finishAnimatedEncode", null)[0]);
    // Each ANMF chunk's duration stands 16 bytes after its name: 100 ('d'), 1 (for 0) and 50 ('2') ms.
    String webp = new String(Files.readAllBytes(Path.of(this.folder, "new/anim.webp")), "ISO-8859-1");
    assertTrue(webp.matches("(?s).*ANMF.{16}d\0\0.*ANMF.{16}\1\0\0.*ANMF.{16}2\0\0.*"));
    assertEquals("NOT_STARTED", write(0, 10)[1]);
  }

  @Test
  public void pluginErrors() {
    assertEquals("INVALID_ARGUMENTS", call("encodeSingleFrame", Map.of("width", 2, "height", 2))[1]);
    assertEquals("INVALID_ARGUMENTS", encode("2", true, 80)[1]);
    // A 1×2 image needs 8 bytes at four per pixel, but the frame holds 16.
    assertEquals("INVALID_FRAME", encode(1, true, 80)[1]);
    // Quality below range is not capped as 150 was, so libwebp's refusal comes back with its
    // message.
    assertEquals("[error, ENCODE_FAILED, libwebp refused the quality]", Arrays.toString(encode(2, false, -5)));
    assertEquals("INVALID_ARGUMENTS", start("", 2)[1]);
    assertEquals("INIT_FAILED", start(this.folder + ".webp", 0)[1]);
    // target holds the test output folders, so it cannot be opened as the output file.
    assertEquals("FILE_ERROR", start("target", 2)[1]);
  }

  @Test
  public void startAttachesThePluginAndDestroyDetachesIt() {
    assertTrue(this.messenger.handlers.get("my_webp") instanceof MyWebpPlugin);
    // Unknown methods leave the stub's reply at its notImplemented default.
    assertEquals("notImplemented", call("encodeMany", null)[0]);
    start(this.folder + ".webp", 2);
    // Destroying the activity detaches the plug-in, so even mid-encode the channel then gives that
    // default.
    this.controller.pause().stop().destroy();
    assertEquals("notImplemented", call("finishAnimatedEncode", null)[0]);
    this.messenger = Robolectric.buildActivity(MainActivity.class).setup().get().flutterEngine.getDartExecutor();
    assertEquals("NOT_STARTED", call("finishAnimatedEncode", null)[1]);
  }

  @Test
  public void keyboardChangesAreSent() {
    // Android learns of a non-alphabetic (1), then an alphabetic (2) keyboard.
    for (int type : new int[] {1, 2}) {
      // Tells the global input manager, through a hidden method reached by reflection, that the
      // device list changed.
      ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
          ReflectionHelpers.ClassParameter.from(int[].class, new int[] {type, 1}));
      shadowOf(this.activity.inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(type)
          .setName("kbd").setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(type).build());
      ShadowLooper.idleMainLooper();
    }
    // Only the alphabetic keyboard counts as hardware: false, then true.
    assertEquals("[[com.velrivik/resprite, onHardwareKeyboardChanged, false], "
        + "[com.velrivik/resprite, onHardwareKeyboardChanged, true]]", sent());
  }

  @Test
  public void stylusHoverExitIsSentOnce32MsLater() {
    // A stylus (2) then an eraser (4) hover exit yield a single notice.
    dispatch(10, 2);
    dispatch(10, 4);
    ShadowLooper.idleMainLooper(31, TimeUnit.MILLISECONDS);
    assertEquals("[]", sent());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals("[[com.velrivik/resprite/stylus_hover, onStylusHoverExit, null]]", sent());
  }

  @Test
  public void hoverOrTouchCancelsAndFingersSendNothing() {
    // Hover enter (9), hover move (7), down (0) or move (2) after a stylus exit cancels the
    // pending notice.
    for (int action : new int[] {9, 7, 0, 2}) {
      dispatch(10, 2);
      dispatch(action, 2);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    // A finger (tool type 1) leaving hover schedules nothing.
    dispatch(10, 1);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals("[]", sent());
  }
}
