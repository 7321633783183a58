package app.core;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

public final class OpenShopTask extends ResultTask<Integer>{
	
	private int type;
	
	/**
	 * Only reachable through the public constructor, which also sets type.
	 */
	private OpenShopTask(PackageChangedBroadcastReceiver.ActionTask callback) {
		super(callback);
	}

	public OpenShopTask(PackageChangedBroadcastReceiver.ActionTask callback, int type) {
		this(callback);
		this.type = type;
	}
		
	@Override
	public final Object execute() {
		int value = this.type;
		ShopRequest request = new ShopRequest(OfferSdk.appContext);
		// Command 2004 with method 2 carries type. The reply is parsed as PlainResponse.
		request.act = 2004;
		request.encryptMethod = 2;
		request.type = value;
		ResponseParser response = NetworkClient.sendRequest(request, PlainResponse.class);
		return RequestExecutor.execute(request, response);
	}

	@Override
	protected final void onItemResult(int type, ResponseParser parser) {
		getDelegate().onItemSelected(type, 0);
	}
}
