/*
 * Empty abstract class: declares no members and cannot be instantiated.
 */
package support;

public abstract class IterableSupport {}
