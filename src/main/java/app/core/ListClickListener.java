package app.core;

import android.view.View;

import com.nd.dianjin.ui.widget.xlist.XListView;

public final class ListClickListener implements View.OnClickListener
{
	/**
	 * Each click passes the held list to the static XListView.startLoadMore.
	 */
	public ListClickListener(XListView list) {
		super();
		this.list = list;
	}

	final XListView list;
	
	@Override
	public final void onClick(View v) {
		XListView.startLoadMore(list);
	}
}
