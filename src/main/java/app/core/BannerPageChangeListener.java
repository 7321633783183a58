/*
 * Keeps a paged banner and its TitleSwitcherView title strip in step. Selecting a page makes the
 * matching ListPage load. Each scroll step rewrites the switcher's centerX and selectedIndex and
 * then asks it to redraw.
 */
package app.core;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	
	public SparseArray<ListPage> pages = new SparseArray<ListPage>();
	
	private TitleSwitcherView indicator;
			
	public BannerPageChangeListener(SparseArray<ListPage> items, TitleSwitcherView switcher) {
		this.pages = items;
		this.indicator = switcher;
	}

	@Override
	public final void onPageSelected(int position) {
		this.pages.get(position).load();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		TitleSwitcherView switcher = this.indicator;
		// The highlighted title runs two ahead of the pager position and wraps by the adapter's
		// page count, so position 3 with 4 pages gives (3+2)%4 = 1.
		int targetIndex = position + 2;
		
		switcher.centerX = (int) positionOffset/ switcher.visibleCount;
		if (switcher.pagerAdapter != null) {
			OfferPagerAdapter adapter = switcher.pagerAdapter;
			int pageCount;
			if (adapter.pages == null) {
				pageCount = 0;
			}else {
				pageCount = adapter.pages.size();
			}
			switcher.selectedIndex = (targetIndex % pageCount);
		} 
		switcher.invalidate();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
