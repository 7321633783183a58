/*
 * For one item id, sends an AppIdRequest (act 2003, encryptMethod 2) through NetworkClient with
 * ErrorResponseParser and returns RequestExecutor's result. When the task finishes with a delegate
 * set, onItemResult passes the parser status and 0 to onItemSelected.
 */
package app.core;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

public final class ItemTask extends ResultTask<Integer> {

	public ItemTask(PackageChangedBroadcastReceiver.LaunchTask callback, int itemId) {
		this(callback);
		this.itemId = itemId;
	}

	private ItemTask(PackageChangedBroadcastReceiver.LaunchTask callback) {
		super(callback);
	}

	private int itemId;

	@Override
	public final Object execute() {
		int id = itemId;
		AppIdRequest request = new AppIdRequest(OfferSdk.appContext);
		request.act = 2003;
		request.encryptMethod=2;
		request.appId = id;
		Object result = RequestExecutor.execute(request, NetworkClient
				.sendRequest(request, ErrorResponseParser.class));
		return result;
	}

	@Override
	protected final void onItemResult(int status, ResponseParser parser) {
		this.getDelegate().onItemSelected(status, 0);
	}
}
