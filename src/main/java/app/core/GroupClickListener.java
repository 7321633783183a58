/*
 * Always returns true, which tells ExpandableListView the click is handled and keeps it from
 * toggling the group.
 */
package app.core;

import android.view.View;
import android.widget.ExpandableListView;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * A click on a group header is consumed, so both groups stay open.
 */
public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final DownloadManagerActivity activity;

	public GroupClickListener(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
