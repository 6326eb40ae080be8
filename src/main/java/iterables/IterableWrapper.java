/*
 * Adapts an ElementSource to Iterable. Each iterator() call builds a new ElementSourceIterator
 * over the same source.
 */
package iterables;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

import sources.ElementSource;
import sources.ElementSourceIterator;

public final class IterableWrapper implements Iterable, KMappedMarker {
  public final ElementSource source;

  public IterableWrapper(ElementSource elementSource) {
    this.source = elementSource;
  }

  @Override
  public final Iterator iterator() {
    return new ElementSourceIterator(this.source);
  }
}
