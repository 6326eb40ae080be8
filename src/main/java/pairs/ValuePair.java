/*
 * Immutable pair of strings; equality stays identity, as nothing is overridden.
 */
package pairs;

public final class ValuePair {
  public final String first;
  public final String second;

  public ValuePair(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
