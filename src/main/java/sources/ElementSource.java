/*
 * Keeps the varargs array itself, uncopied, for ElementSourceIterator to walk.
 */
package sources;

public final class ElementSource {
  public final Object[] elements;

  public ElementSource(Object... elements) {
    this.elements = elements;
  }
}
