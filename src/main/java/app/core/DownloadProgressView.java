/*
 * Shows a download's state in a RelativeLayout 30dp high. A status label sits at the top left, the
 * remaining size at the top right, and a progress bar runs along the bottom. setDownloadStatus
 * drives all of it from an AppInfo, reading sortOrder as the total size in bytes and score as a
 * percentage. setMax and setProgress form a separate path that uses max together with the size
 * given to setTotalFileSize.
 */
package app.core;

import android.content.Context;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带进度条的视图
 * <p>
 * 
 */
public final class DownloadProgressView extends RelativeLayout {

	/**
	 * Colour choices passed to ListProgressBar; BLUE is used when the style is null.
	 */
	public enum ProgressColor {
		BLUE, BROWN, ORANGE, PINK;
	}

	/**
	 * max defaults to 100 and is the upper bound in setProgress; totalSize is the byte count that
	 * the remaining size is computed from.
	 */
	private int max = 100;
	private float progress;
	private long totalSize;

	private ProgressColor colorStyle;
	private TextView remainSizeView;
	private TextView statusView;
	private ListProgressBar progressBar;

	public DownloadProgressView(Context context, ProgressColor style) {
		super(context);
		colorStyle = style;

		RelativeLayout progressBarParent = new RelativeLayout(getContext());
		progressBarParent.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 30, getContext()
								.getResources().getDisplayMetrics())));

		statusView = TextViewFactory.createView(TextViewFactory.ViewType.APPSUMMARY);
		LayoutParams downloadLabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		downloadLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		statusView.setLayoutParams(downloadLabelParams);
		statusView.setText("下载中");

		if (colorStyle != null) {
			progressBar = new ListProgressBar(getContext(), colorStyle);
		} else {
			progressBar = new ListProgressBar(getContext(),
					ProgressColor.BLUE);
		}
		LayoutParams progressBarParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						12, getContext().getResources().getDisplayMetrics()));
		// The bar is 12dp high and aligned to the bottom, while both labels align to the top, so
		// they stack inside the 30dp parent.
		progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressBar.setLayoutParams(progressBarParams);

		remainSizeView = TextViewFactory
				.createView(TextViewFactory.ViewType.REMAIN_FILE_SIZE);
		LayoutParams remainSizeViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		remainSizeViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		remainSizeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		remainSizeView.setLayoutParams(remainSizeViewParams);

		progressBarParent.addView(statusView);
		progressBarParent.addView(remainSizeView);
		progressBarParent.addView(progressBar);
		addView(progressBarParent);
	}

	public void setTotalFileSize(long sizeInByte) {
		totalSize = sizeInByte;
	}

	public void setTextColor(int color) {
		remainSizeView.setTextColor(color);
		statusView.setTextColor(color);
	}

	public void setDownloadStatus(AppInfo info) {
		// sortOrder is read as the total size in bytes, both here and in the remaining-size
		// calculation below.
		setTotalFileSize(info.sortOrder);
		AppStatusCodes.AppState status = info.status;
		// 根据下载状态显示提示文字
		switch (status) {
		case APP_DOWNLOAD_PAUSE:
			statusView.setVisibility(View.VISIBLE);
			statusView.setText("暂停");
			break;
		case APP_DOWNLOADING:
			statusView.setVisibility(View.VISIBLE);
			statusView.setText("下载中");
			break;
		case APP_DOWNLOAD_WAITING:
			statusView.setVisibility(View.VISIBLE);
			statusView.setText("等待中");
			break;
		case APP_NOT_INSTALLED:
		case APP_CAN_UPDATE:
		case APP_DOWNLOADED_NOT_INSTALL:
		case APP_INSTALLED:
		// default also covers any other state, hiding the label.
		default:
			statusView.setVisibility(View.GONE);
			break;
		}

		// 如果下载状态为未安装，可更新，已下载未安装，已安装时，设置下载进度隐藏
		if (status == AppStatusCodes.AppState.APP_NOT_INSTALLED
				|| status == AppStatusCodes.AppState.APP_CAN_UPDATE
				|| status == AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL
				|| status == AppStatusCodes.AppState.APP_INSTALLED) {
			progressBar.setVisibility(View.GONE);
			remainSizeView.setVisibility(View.GONE);
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		remainSizeView.setVisibility(View.VISIBLE);
		float progress = info.score;

        long length = info.sortOrder;
		// score is treated as a percentage from 0 to 100, whatever max is; a length of 2,000,000
		// with progress 25 gives 1,500,000 bytes remaining. The arithmetic is done in float before
		// the cast.
		long rLength = (long) (length * (100 - progress) / 100);
		remainSizeView.setText("剩余:" + Formatter.formatFileSize(getContext(),rLength));
		progressBar.setProgress(progress);
	}

	/**
	 * 设置初始化进度条的最大值
	 * 
	 * @param newMax
	 */
	public void setMax(int newMax) {
		// Negative values are ignored, and the previous max stays.
		if (newMax >= 0) {
			max = newMax;
		}
	}

	/**
	 * Clamps the value to the range 0 to max, then recomputes the remaining bytes from totalSize.
	 * With max 100, totalSize 1000 and a value of 130, progress clamps to 100 and 0 bytes remain.
	 */
	public synchronized void setProgress(float progressValue) {
		if (progressValue < 0) {
			progress = 0;
		} else if (progressValue > max) {
			progress = max;
		} else {
			progress = progressValue;
		}
		progressBar.setProgress(progress);
		long remainSize = (long) (totalSize * (max - progress) / max);
		remainSizeView.setText("剩余:"
				+ Formatter.formatFileSize(getContext(), remainSize));
	}
}
