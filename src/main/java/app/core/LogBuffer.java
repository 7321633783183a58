/*
 * Holds one static StringBuffer that any class in this package can reach.
 */
package app.core;

public final class LogBuffer {
   static StringBuffer buffer = new StringBuffer();

   static void reset() {
   }
}
