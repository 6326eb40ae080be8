/*
 * Walks an ElementSource's array in order from index 0, as the int field defaults to zero, and
 * throws NoSuchElementException once every element has been returned.
 */
package sources;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementSourceIterator implements Iterator {
  public final ElementSource source;
  public int index;

  public ElementSourceIterator(ElementSource elementSource) {
    this.source = elementSource;
  }

  @Override
  public final boolean hasNext() {
    return this.index < this.source.elements.length;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return this.source.elements[this.index++];
  }
}
