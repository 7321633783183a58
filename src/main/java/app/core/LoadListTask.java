package app.core;

public final class LoadListTask extends ResultTask<AppInfo> {
    private int pageNo;
    private int pageSize;

    public LoadListTask(int pageNo, int pageSize, DetailLoadCallback callback) {
        super(callback);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected final void onItemResult(int type, ResponseParser parser) {
        this.getDelegate().onItemSelected(type, ((ModelResponse) parser).model);
    }
    
    @Override
    public final Object execute() {
    	int num = this.pageNo;
    	int size = this.pageSize;
    	ListRequest request = new ListRequest(
    			OfferSdk.appContext);
    	// Command 2021 with method 2 asks for one page by number and size. The reply is parsed as
    	// ModelResponse.
    	request.act = 2021;
    	request.encryptMethod = 2;
    	request.pageNo = num;
    	request.pageSize = size;
    	ResponseParser response = NetworkClient
    			.sendRequest(request, ModelResponse.class);
		return RequestExecutor.execute(request, response);
	}
}
