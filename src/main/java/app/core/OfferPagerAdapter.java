/*
 * Pager adapter whose pages are ListPage content views held in a SparseArray keyed by position; a
 * page's view is added to the container when shown and removed when destroyed, and the view itself
 * is the page's key object.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.dianjin.activity.OfferAppActivity;

public final class OfferPagerAdapter extends PagerAdapterBase {
	
	public SparseArray<ListPage> pages;
	public SparseArray<String> titles;
	
	public OfferPagerAdapter(SparseArray<ListPage> pages, SparseArray<String> titles, OfferAppActivity ac) {
		this.pages = pages;
		this.titles = titles;
	}
	
	@Override
	public final int getCount() {
		// A null page array counts as zero pages.
		if (pages == null) {
			return 0;
		}
		return pages.size();
    }

	@Override
	public final FrameLayout instantiateItem(ViewGroup container, int position) {
		// Every position must have an entry in pages; a missing key gives null and a
		// NullPointerException.
		container.addView(pages.get(position).getContentView());
		return pages.get(position).getContentView();
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position).getContentView());
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
