package iterables;

import iteration.LimitedIterator;

import java.util.Iterator;

/**
 * Iterable over a source that a LimitedIterator caps at count; a negative count is rejected at
 * construction, zero is allowed.
 */
public final class LimitedIterable implements IterableSource {
  public final int count;
  public final IterableSource source;

  public LimitedIterable(IterableSource iterableSource, int i) {
    this.source = iterableSource;
    this.count = i;
    if (i < 0) {
      StringBuilder sb = new StringBuilder("count must be non-negative, but was ");
      sb.append(i);
      sb.append('.');
      throw new IllegalArgumentException(sb.toString().toString());
    }
  }

  @Override
  public final Iterator iterator() {
    return new LimitedIterator(this);
  }
}
