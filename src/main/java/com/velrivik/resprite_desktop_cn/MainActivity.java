/*
 * Flutter activity that creates two method channels and watches input for a stylus.
 * configureFlutterEngine builds the channels and registers inputListener with the InputManager, so
 * it must run before any of those are used. Stylus hover and touch events go through
 * dispatchGenericMotionEvent and dispatchTouchEvent, which keep at most one delayed callback
 * pending in hoverExitTask, posted on the window's decor view. Every event is still handed to the
 * superclass. setTaskDescription has an empty body, so calls to it change nothing.
 */
package com.velrivik.resprite_desktop_cn;

import android.app.ActivityManager;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import callbacks.DeferredCallback;

import input.DeviceChangeListener;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class MainActivity extends FlutterActivity {
  public MethodChannel channel;
  public MethodChannel hoverChannel;
  public InputManager inputManager;

  public final String channelName = "com.velrivik/resprite";
  public final String hoverChannelName = "com.velrivik/resprite/stylus_hover";
  public final String keyboardChangedMethod = "onHardwareKeyboardChanged";
  public final String hoverExitMethod = "onStylusHoverExit";
  public final long hoverExitDelayMs = 32;
  public final DeviceChangeListener inputListener = new DeviceChangeListener(this);
  /**
   * Holds the callback currently posted for a hover exit, or null when none is pending.
   */
  public DeferredCallback hoverExitTask;

  // True if a physical (non-virtual) alphabetic keyboard is connected.
  public static boolean hasHardwareKeyboard() {
    // Devices can disappear between listing and lookup, and getDevice returns null for those,
    // which the check below skips.
    int[] deviceIds = InputDevice.getDeviceIds();
    for (int deviceId : deviceIds) {
      InputDevice device = InputDevice.getDevice(deviceId);
      if (device != null && !device.isVirtual() && device.supportsSource(InputDevice.SOURCE_KEYBOARD)
          && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
        return true;
      }
    }
    return false;
  }

  // Returns the tool type of the acting pointer if it is a stylus or an eraser, otherwise null.
  public static Integer getStylusToolType(MotionEvent event) {
    // An event with no pointers yields null.
    if (event.getPointerCount() > 0) {
      // The action index is clamped to the last pointer, so with 2 pointers an index of 3 reads
      // pointer 1.
      int toolType = event.getToolType(
          RangesKt.coerceAtMost(event.getActionIndex(), event.getPointerCount() - 1));
      if (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER) {
        return toolType;
      }
    }
    return null;
  }

  @Override
  public final void configureFlutterEngine(FlutterEngine flutterEngine) {
    Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
    super.configureFlutterEngine(flutterEngine);
    this.channel = new MethodChannel(flutterEngine.getDartExecutor(), this.channelName);
    this.hoverChannel = new MethodChannel(flutterEngine.getDartExecutor(), this.hoverChannelName);
    this.inputManager = (InputManager) getSystemService(INPUT_SERVICE);
    // With a null handler, the listener's callbacks run on the calling thread's looper.
    this.inputManager.registerInputDeviceListener(this.inputListener, null);
  }

  public final void clearHoverExitCallback() {
    // DeferredCallback is used as the Runnable to cancel.
    Runnable runnable = this.hoverExitTask;
    if (runnable == null) {
      return;
    }
    // Removing a callback that has already run does nothing. Clearing the field makes later calls
    // return early.
    getWindow().getDecorView().removeCallbacks(runnable);
    this.hoverExitTask = null;
  }

  @Override
  public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
    Intrinsics.checkNotNullParameter(motionEvent, "event");
    if (getStylusToolType(motionEvent) != null) {
      int actionMasked = motionEvent.getActionMasked();
      // Hover move and enter cancel a pending exit notice; a hover exit schedules a new one after
      // hoverExitDelayMs (32 ms), so an exit quickly followed by a return sends nothing.
      if (actionMasked != MotionEvent.ACTION_HOVER_MOVE && actionMasked != MotionEvent.ACTION_HOVER_ENTER) {
        if (actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
          // Clearing first ensures that at most one exit callback is ever pending.
          clearHoverExitCallback();
          DeferredCallback deferredCallback = new DeferredCallback(this, 5);
          this.hoverExitTask = deferredCallback;
          getWindow().getDecorView().postDelayed(deferredCallback, this.hoverExitDelayMs);
        }
      } else {
        clearHoverExitCallback();
      }
    }
    // The result is the superclass's, whatever the stylus handling did.
    return super.dispatchGenericMotionEvent(motionEvent);
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
    Intrinsics.checkNotNullParameter(motionEvent, "event");
    // Stylus down and move cancel a pending hover-exit notice, so one is not sent while the
    // stylus is in contact.
    if (getStylusToolType(motionEvent) != null && (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
        || motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE)) {
      clearHoverExitCallback();
    }
    return super.dispatchTouchEvent(motionEvent);
  }

  @Override
  public final void setTaskDescription(ActivityManager.TaskDescription taskDescription) {}
}
