/*
 * execute builds a SignedRequest with act 2000, sends it through NetworkClient asking for a
 * SessionParser, and returns that parser through RequestExecutor. onItemResult forwards the status
 * and parser unchanged to the callback's onItemSelected.
 */
package app.core;

/**
 * The session handshake: sends SignedRequest and reads the reply with SessionParser (session id,
 * token and shop flag, or a new public key into AppConfig). The result goes to the callback.
 */
public final class RemoteFetchTask extends ResultTask<Object> {

	public RemoteFetchTask(ItemCallback<Object> callback) {
		super(callback);
	}

	@Override
	public final Object execute() {
		SignedRequest request = new SignedRequest(OfferSdk.appContext);
		request.act = 2000;
		ResponseParser response = NetworkClient.sendRequest(request, SessionParser.class);
		return RequestExecutor.execute(request, response);
	}

	@Override
	protected final void onItemResult(int status, ResponseParser parser) {
		getDelegate().onItemSelected(status, parser);
	}
}
