/*
 * Notified with each video added to or removed from a collection; MovieListView implements it to
 * keep its grids in step.
 */
package app.core;

public interface ItemListener {
	public void onItemAdded(InlineAssetFile item);

	public void onItemRemoved(InlineAssetFile item);
}
