package app.core;

import android.view.View;

/**
 * 按条目位置下载对应应用的点击监听
 *
 */
final class PositionClickListener implements View.OnClickListener{
	final OfferAppAdapter adapter;
	private final OfferAppAdapter.ViewHolder holder;
	
	PositionClickListener(OfferAppAdapter adapter, OfferAppAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * The click goes through the adapter's button branch (network check, repeat-download
	 * dialog); the button holds the app its row is bound to at click time.
	 */
	@Override
	public final void onClick(View v) {
		Logger.logInfo("offers", "position=" + holder.position);
		this.adapter.onClick(v);
	}

	
}
