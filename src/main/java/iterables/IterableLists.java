/*
 * Copies an IterableSource into a List and picks the list form by size: the shared empty list, a
 * one-element list, or a new ArrayList for two or more elements.
 */
package iterables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public abstract class IterableLists extends IterableBase {
  public static List toList(IterableSource iterableSource) {
    Iterator it = iterableSource.iterator();
    if (!it.hasNext()) {
      return EmptyList.INSTANCE;
    }
    // Reading one element ahead decides whether a one-element list is enough.
    Object next = it.next();
    if (!it.hasNext()) {
      return CollectionsKt.listOf(next);
    }
    ArrayList arrayList = new ArrayList();
    arrayList.add(next);
    while (it.hasNext()) {
      arrayList.add(it.next());
    }
    return arrayList;
  }
}
