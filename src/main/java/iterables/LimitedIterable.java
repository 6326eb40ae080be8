/*
 * An IterableSource that pairs another source with an element count and rejects negative counts
 * when built. Iteration is delegated to LimitedIterator, which receives this object.
 */
package iterables;

import iteration.LimitedIterator;

import java.util.Iterator;

public final class LimitedIterable implements IterableSource {
  public final int count;
  public final IterableSource source;

  public LimitedIterable(IterableSource iterableSource, int count) {
    this.source = iterableSource;
    this.count = count;
    // A count of zero is accepted, and the check runs only after both fields are set.
    if (count < 0) {
      throw new IllegalArgumentException("count must be non-negative, but was " + count + '.');
    }
  }

  @Override
  public final Iterator iterator() {
    return new LimitedIterator(this);
  }
}
