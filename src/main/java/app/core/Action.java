/*
 * Declares a single callback, perform(), which takes no arguments and returns nothing.
 */
package app.core;

public abstract interface Action
{
  public abstract void perform();
}
