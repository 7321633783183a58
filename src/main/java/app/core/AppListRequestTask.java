/*
 * Fetches one page of a server list and hands the parsed result to a callback. execute builds a
 * list-type ServerRequest from the list type, start index and page size given at construction. It
 * sends the request through NetworkClient to get an OfferListParser and returns that parser after
 * RequestExecutor.process; onItemResult later forwards it to the delegate unless cancelled is
 * true.
 */
package app.core;

public final class AppListRequestTask extends ResultTask<OfferListParser> {

    private int startIndex;
    private int pageSize;
    private int listType;
    private boolean cancelled;

    public AppListRequestTask(int listType, int startIndex, int pageSize,
                              ItemCallback<OfferListParser> delegate) {
        super(delegate);
        this.listType = listType;
        this.startIndex = startIndex;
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
        Logger.logDebug("AppListRequestTask", "AppListRequestTask="+this.startIndex+"----mPageSize="+this.pageSize);
        ServerRequest request = new ServerRequest(OfferSdk.appContext);
        request.setTypeList();
        request.setListType(this.listType);
        request.setStart(this.startIndex);
        request.setPageSize(this.pageSize);
        OfferListParser oaParser = (OfferListParser) NetworkClient.sendRequest(request, OfferListParser.class);
        // The processed parser replaces the raw one, so callers receive whatever
        // RequestExecutor.process returns for this request.
        oaParser = (OfferListParser) RequestExecutor.process(request, oaParser);
        return oaParser;
    }

    
}
