/*
 * Relays input-device events to the Dart side. Added, changed and removed events all go through
 * onInputDeviceChanged, which sends the keyboard-changed method with
 * MainActivity.hasHardwareKeyboard()'s answer, whichever device id triggered it.
 */
package input;

import android.hardware.input.InputManager;

import com.velrivik.resprite_desktop_cn.MainActivity;

public final class DeviceChangeListener implements InputManager.InputDeviceListener {
  public final MainActivity activity;

  public DeviceChangeListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public final void onInputDeviceAdded(int deviceId) {
    onInputDeviceChanged(deviceId);
  }

  @Override
  public final void onInputDeviceChanged(int deviceId) {
    this.activity.channel.invokeMethod(this.activity.keyboardChangedMethod, MainActivity.hasHardwareKeyboard());
  }

  @Override
  public final void onInputDeviceRemoved(int deviceId) {
    onInputDeviceChanged(deviceId);
  }
}
