/*
 * Checks that IterableLists.toList stops at a LimitedIterable's count or at the source's end,
 * whichever comes first. Also checks that IterableWrapper yields its elements again on each
 * for-each loop.
 */
package iterables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

import org.junit.Test;

import sources.ElementSource;

public class IterablesTest {
  /**
   * Each iterator() call makes a new list iterator, so the source can be walked repeatedly.
   */
  private static final IterableSource LETTERS = () -> List.of("a", "b", "c").iterator();

  @Test
  public void toListCollectsALimitedSource() {
    assertEquals(List.of("a", "b"), IterableLists.toList(new LimitedIterable(LETTERS, 2)));
    assertEquals(List.of("a", "b", "c"), IterableLists.toList(new LimitedIterable(LETTERS, 9)));
    assertEquals(List.of("a"), IterableLists.toList(new LimitedIterable(LETTERS, 1)));
    // A count of 0 gives Kotlin's shared empty list, hence assertSame.
    assertSame(EmptyList.INSTANCE, IterableLists.toList(new LimitedIterable(LETTERS, 0)));
    assertThrows(IllegalArgumentException.class, () -> new LimitedIterable(LETTERS, -1));
  }

  @Test
  public void wrapperWalksItsElementsAfreshEachLoop() {
    List seen = new ArrayList();
    IterableWrapper wrapper = new IterableWrapper(new ElementSource("x", 2));
    for (int pass = 0; pass < 2; pass++) {
      for (Object element : wrapper) {
        seen.add(element);
      }
    }
    assertEquals(List.of("x", 2, "x", 2), seen);
  }
}
