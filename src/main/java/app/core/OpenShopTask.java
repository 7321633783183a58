package app.core;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

public final class OpenShopTask extends ResultTask<Integer>{
	
	private int appId;
	
	/**
	 * Only reachable through the public constructor, which also sets appId.
	 */
	private OpenShopTask(PackageChangedBroadcastReceiver.ActionTask callback) {
		super(callback);
	}

	public OpenShopTask(PackageChangedBroadcastReceiver.ActionTask callback, int appId) {
		this(callback);
		this.appId = appId;
	}
		
	@Override
	public final Object execute() {
		int id = this.appId;
		ShopRequest request = new ShopRequest(OfferSdk.appContext);
		// Command 2004 with method 2 carries the app id. The reply is parsed as PlainResponse.
		request.act = 2004;
		request.encryptMethod = 2;
		request.appId = id;
		ResponseParser response = NetworkClient.sendRequest(request, PlainResponse.class);
		return RequestExecutor.execute(request, response);
	}

	@Override
	protected final void onItemResult(int status, ResponseParser parser) {
		getDelegate().onItemSelected(status, 0);
	}
}
