/*
 * A one-shot layout listener: once the list is laid out, it copies the measured height of the
 * header's content view into the list's header height.
 */
package app.core;

import android.view.ViewTreeObserver;

import com.nd.dianjin.ui.widget.xlist.XListView;

/**
 * 用于监听列表测量和布局结果
 *
 */
public final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final XListView listView;
    
    public LayoutHeightListener(XListView xlistview) {
        this.listView = xlistview;
    }
    
    @Override
	public final void onGlobalLayout() {
        int height = XListView.getHeaderView(listView).contentView.getHeight();
        XListView.setHeaderViewHeight(listView, height);
        ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
        // Removing itself is needed because global layout fires on every pass; before the first
        // layout, getHeight would still be 0.
        viewTreeObserver.removeGlobalOnLayoutListener(this);
    }
}
