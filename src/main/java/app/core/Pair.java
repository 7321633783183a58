/*
 * Mutable holder for two strings, first and second, with no equals or hashCode of its own.
 */
package app.core;

public final class Pair {
   public String first;
   public String second;
}
