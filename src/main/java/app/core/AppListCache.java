/*
 * Tracks, for list types 1, 2 and 0, the callbacks waiting for app-list data and the end index of
 * the furthest page already requested, so repeated page requests are dropped. requestAppList
 * always queues its callback, but it submits an AppListRequestTask only when the start index
 * reaches that end. refreshList replaces the callbacks with one and submits a first page of 10
 * unless a refresh is still pending. Any other type shares the type-0 callback list but has no
 * stored index.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class AppListCache {

	/**
	 * -1 means nothing has been requested yet, so any start index of 0 or more triggers a request.
	 */
	static int lastIndexType1 = -1;
	static int lastIndexType2 = -1;
	static int lastIndexType0 = -1;
	public static List<ItemCallback<OfferListParser>> listOfType1Apps = new ArrayList<ItemCallback<OfferListParser>>();
	public static List<ItemCallback<OfferListParser>> listOfType2Apps = new ArrayList<ItemCallback<OfferListParser>>();
	public static List<ItemCallback<OfferListParser>> listOfType0Apps = new ArrayList<ItemCallback<OfferListParser>>();
	/**
	 * Set by refreshList and cleared only through resetRefreshing; while it is set, refreshList
	 * swaps the callback without submitting a new request.
	 */
	static boolean refreshing = false;

	static void resetRefreshing() {
		refreshing = false;
	}

	/**
	 * The list was replaced by the server's first page: paging starts again from its end.
	 */
	static void onRefreshSucceeded() {
		resetLastIndexes();
	}

	static void onRefreshFinished() {
		resetRefreshing();
	}

	public static synchronized void requestAppList(int startIndex, int pageSize, int listType, ItemCallback<OfferListParser> callback) {
		if (listType == 1) {
			listOfType1Apps.add(callback);
		} else if (listType == 2) {
			listOfType2Apps.add(callback);
		} else {
			listOfType0Apps.add(callback);
		}
		Logger.logDebug("AppListDataHandler", "getAppList----startIndex=" + startIndex + "---getLastIndex=" + getLastIndex(listType) + "---listType=" + listType);
		// Example: with lastIndexType1 at -1, (0, 10, 1) submits and stores 10; repeating (0, 10,
		// 1) only queues the callback; (10, 10, 1) submits and stores 20.
		if (startIndex >= getLastIndex(listType)) {
			Logger.logDebug("AppListDataHandler", "startIndex >= getLastCount(listType)");
			int lastIndex = startIndex + pageSize;
			if (listType == 1) {
				lastIndexType1 = lastIndex;
			} else if (listType == 2) {
				lastIndexType2 = lastIndex;
			} else if (listType == 0) {
				lastIndexType0 = lastIndex;
			}
			RequestExecutor.submit(new AppListRequestTask(listType, startIndex, pageSize, new AppListSource(listType)));
		} else {
			Logger.logDefault("getAppList NO NEED request");
		}
	}

	public static List<ItemCallback<OfferListParser>> getAppList(int type) {
		return type == 1 ? listOfType1Apps : (type == 2 ? listOfType2Apps : listOfType0Apps);
	}

	public static void refreshList(int type, LoadMoreCallback loadMoreCallback) {
		Logger.logDefault("refreshList---listType" + type);
		(type == 1 ? listOfType1Apps : (type == 2 ? listOfType2Apps : listOfType0Apps)).clear();
		(type == 1 ? listOfType1Apps : (type == 2 ? listOfType2Apps : listOfType0Apps)).add(loadMoreCallback);
		if (!refreshing) {
			refreshing = true;
			RequestExecutor.submit(new AppListRequestTask(type, 0, 10, new ListRefreshCallback(type)));
		}
	}

	public static boolean hasTimestamp(AppInfo appInfo) {
		return appInfo.fileSize != 0;
	}

	public static void updateList(int listType, List<AppInfo> addedItems, boolean clear) {
		if (clear) {
			List<AppInfo> adapterList = AppListDataManager.getAppList(listType);
			List<AppInfo> tempList = new ArrayList<AppInfo>();
			tempList.addAll(adapterList);
			// Adding first and then removing the old elements keeps the same list object;
			// removeAll matches by equals, so a new item equal to an old one is dropped too.
			adapterList.addAll(addedItems);
			adapterList.removeAll(tempList);
		} else {
			AppListDataManager.getAppList(listType).addAll(addedItems);
		}
	}

	private static int getLastIndex(int type) {
		return type == 1 ? lastIndexType1 : (type == 2 ? lastIndexType2 : (type == 0 ? lastIndexType0 : -1));
	}

	static void resetLastIndexes() {
		lastIndexType1 = -1;
		lastIndexType2 = -1;
		lastIndexType0 = -1;
	}
}
