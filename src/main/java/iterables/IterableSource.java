/*
 * One-method interface yielding an Iterator, so a lambda can implement it.
 */
package iterables;

import java.util.Iterator;

public interface IterableSource {
  Iterator iterator();
}
