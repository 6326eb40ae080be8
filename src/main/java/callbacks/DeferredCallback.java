/*
 * Runnable that, when run with kind 5, clears the activity's stored hover-exit task and then
 * invokes the hover-exit method on the hover channel with null arguments; other kinds do nothing.
 */
package callbacks;

import com.velrivik.resprite_desktop_cn.MainActivity;

// Kind 5 is the stylus hover-exit notice.
public final class DeferredCallback implements Runnable {
  public final MainActivity activity;
  public final int kind;

  public DeferredCallback(MainActivity mainActivity, int kind) {
    this.activity = mainActivity;
    this.kind = kind;
  }

  @Override
  public final void run() {
    if (this.kind == 5) {
      this.activity.hoverExitTask = null;
      this.activity.hoverChannel.invokeMethod(this.activity.hoverExitMethod, null);
    }
  }
}
