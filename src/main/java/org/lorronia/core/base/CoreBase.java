/*
 * Declares an empty abstract class that cannot be instantiated directly, only through subclasses.
 */
package org.lorronia.core.base;

public abstract class CoreBase {
}
