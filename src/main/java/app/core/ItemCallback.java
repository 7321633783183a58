/*
 * Callback that receives the index and the item of type T the user chose; subclasses decide what
 * selection does.
 */
package app.core;

public abstract class ItemCallback<T> {
    
    public abstract void onItemSelected(int index, T item);
    
}
