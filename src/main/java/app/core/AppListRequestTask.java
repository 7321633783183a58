package app.core;

public final class AppListRequestTask extends ResultTask<OfferListParser> {

    private int pageNo;
    private int pageSize;
    private int offset;
    private boolean cancelled;

    public AppListRequestTask(int offset, int pageNo, int pageSize,
                              ItemCallback<OfferListParser> delegate) {
        super(delegate);
        this.offset = offset;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.cancelled = false;
    }

 

    @Override
    protected final void onItemResult(int id, ResponseParser result) {
        if (!this.cancelled) {
            getDelegate().onItemSelected(id, (OfferListParser) result);
        }
    }

    @Override
    public final Object execute() {
        Logger.logDebug("AppListRequestTask", "AppListRequestTask="+this.pageNo+"----mPageSize="+this.pageSize);
        ServerRequest request = new ServerRequest(OfferSdk.appContext);
        request.setTypeList();
        request.setPageIndex(this.offset);
        request.setPageNo(this.pageNo);
        request.setPageSize(this.pageSize);
        OfferListParser oaParser = (OfferListParser) NetworkClient.sendRequest(request, OfferListParser.class);
        oaParser = (OfferListParser) RequestExecutor.process(request, oaParser);
        return oaParser;
    }

    
}
