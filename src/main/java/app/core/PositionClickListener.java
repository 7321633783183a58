package app.core;

import android.view.View;

/**
 * 按条目位置下载对应应用的点击监听
 *
 */
final class PositionClickListener implements View.OnClickListener{
	final OfferAppAdapter adapter;
	private final OfferAppAdapter.ViewHolder holder;
	
	PositionClickListener(OfferAppAdapter classadapter, OfferAppAdapter.ViewHolder holder1) {
		this.adapter = classadapter;
		this.holder = holder1;
	}

	/**
	 * holder.position is read at click time, so the current item of a recycled row is used.
	 */
	@Override
	public final void onClick(View v) {
		Logger.logInfo("offers", "position=" + holder.position);
		this.adapter.onClick(v);
	}

	
}
