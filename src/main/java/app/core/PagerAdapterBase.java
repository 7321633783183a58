/*
 * Abstract PagerAdapter base whose instantiateItem and destroyItem throw until a subclass
 * overrides them. It also creates a DataSetObservable for subclasses to use.
 */
package app.core;

import android.database.DataSetObservable;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

abstract public class PagerAdapterBase extends PagerAdapter {
public DataSetObservable observable;

public PagerAdapterBase() {
observable = new DataSetObservable();
}

/**
 * Narrows the return type to FrameLayout, so a subclass override must return a FrameLayout.
 */
public FrameLayout instantiateItem(ViewGroup container, int position) {
throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
}

public void destroyItem(ViewGroup container, int position, Object object) {
throw new UnsupportedOperationException("Required method destroyItem was not overridden");
}

abstract public boolean isViewFromObject(View view, Object object);

abstract public int getCount();

}
