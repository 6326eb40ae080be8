// Stand-in for Play Billing's internal list helper.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class t0_2 {
  public static List n(Object element) {
    return Collections.singletonList(element);
  }
}
