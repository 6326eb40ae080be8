package ranges;

public final class IntBounds {
  public static int coerceAtMost(int value, int maximum) {
    return value > maximum ? maximum : value;
  }
}
