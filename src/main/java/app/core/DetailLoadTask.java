/*
 * Background task asking for one app's details. execute builds a DetailRequest, sends it with
 * ModelResponse as the reply type and hands both to RequestExecutor. onItemResult then gives the
 * parsed model to the delegate with the status code.
 */
package app.core;

public final class DetailLoadTask extends ResultTask<AppInfo> {
    private int appId;
    private int screenshotCount;

    public DetailLoadTask(int appId, int screenshotCount, DetailLoadCallback callback) {
        super(callback);
        this.appId = appId;
        this.screenshotCount = screenshotCount;
    }

    @Override
    protected final void onItemResult(int status, ResponseParser parser) {
        // The cast relies on the parser being the ModelResponse requested in execute.
        this.getDelegate().onItemSelected(status, ((ModelResponse) parser).model);
    }
    
    @Override
    public final Object execute() {
    	int id = this.appId;
    	int count = this.screenshotCount;
    	DetailRequest request = new DetailRequest(
    			OfferSdk.appContext);
    	// Command 2021 with method 2 asks for one app by its id, with up to count screenshots. The
    	// reply is parsed as ModelResponse.
    	request.act = 2021;
    	request.encryptMethod = 2;
    	request.appId = id;
    	request.screenshotCount = count;
    	ResponseParser response = NetworkClient
    			.sendRequest(request, ModelResponse.class);
		return RequestExecutor.execute(request, response);
	}
}
