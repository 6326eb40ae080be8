/*
 * Yields at most a LimitedIterable's count elements from an iterator taken from its source at
 * construction, stopping earlier if the source runs out.
 */
package iteration;

import iterables.LimitedIterable;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LimitedIterator implements Iterator {
  public final Iterator iterator;
  public int left;

  public LimitedIterator(LimitedIterable limitedIterable) {
    this.left = limitedIterable.count;
    this.iterator = limitedIterable.source.iterator();
  }

  @Override
  public final boolean hasNext() {
    return this.left > 0 && this.iterator.hasNext();
  }

  @Override
  public final Object next() {
    // Only the limit is checked here; an exhausted source is left to its own next().
    if (this.left == 0) {
      throw new NoSuchElementException();
    }
    this.left--;
    return this.iterator.next();
  }
}
