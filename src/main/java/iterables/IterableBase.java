/*
 * Abstract class that adds nothing of its own to IterableSupport.
 */
package iterables;

import support.IterableSupport;

public abstract class IterableBase extends IterableSupport {}
