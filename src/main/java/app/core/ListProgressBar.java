/*
 * Draws a list-row progress bar as a full-width track image with a fill image over it whose width
 * is progress divided by max of the bar's width. setProgress clamps the value and resizes the fill
 * directly on the creating thread, or posts the resize to the UI thread otherwise. onMeasure
 * records the width after the normal measure and repeats the resize when it changes, so earlier
 * progress takes effect once a width is known.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

public final class ListProgressBar extends FrameLayout
{
	private String backgroundImageName = "dianjin_progress_background.9.png";
	/**
	 * Kept for updateOnUiThread, which casts it to Activity to post work from another thread, so
	 * that path needs an Activity context.
	 */
	private Context context;
	private float progress;
	/**
	 * Maps each of the four colors to a fill image; only the entry for the constructor's color is
	 * loaded.
	 */
	private HashMap<DownloadProgressView.ProgressColor, String> progressImages = new HashMap<DownloadProgressView.ProgressColor, String>();
	private ImageView trackImage;
	private ImageView progressImage;
	private int max = 100;
	private int measuredWidth;
	private String tagName = "CustomProgressBar";
	/**
	 * Id of the constructing thread; the direct layout path is taken only when setProgress runs on
	 * this same thread.
	 */
	private long uiThreadId;

	public ListProgressBar(Context context, DownloadProgressView.ProgressColor color)
	{
		super(context);
		this.context = context;
		uiThreadId = Thread.currentThread().getId();
		this.progressImages.put(DownloadProgressView.ProgressColor.BLUE, "dianjin_progressbar_background_default.9.png");
		this.progressImages.put(DownloadProgressView.ProgressColor.BROWN, "dianjin_progress_foreground_brown.9.png");
		this.progressImages.put(DownloadProgressView.ProgressColor.ORANGE, "dianjin_progress_foreground_orange.9.png");
		this.progressImages.put(DownloadProgressView.ProgressColor.PINK, "dianjin_progress_foreground_pink.9.png");

		this.progressImage = new ImageView(context);
		// Starts hidden, so an empty bar shows only the track until the fill is wider than 10 px.
		this.progressImage.setVisibility(View.INVISIBLE);
		this.trackImage = new ImageView(context);
		try {
			// If this load throws, the trace is printed and the track load is skipped, but both
			// views are still added below.
			this.progressImage.setBackgroundDrawable(DrawableLoader.load(context, this.progressImages.get(color)));
			this.trackImage.setBackgroundDrawable(DrawableLoader.load(context, this.backgroundImageName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		addView(this.trackImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(this.progressImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure, using the spec size; a stored width of 0 makes the update
		// run again on every pass.
		if ((this.measuredWidth == 0) || (this.measuredWidth != View.MeasureSpec.getSize(widthMeasureSpec)))
		{
			this.measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			updateProgressLayout();
		}
	}

	public final void setMax(int newMax)
	{
		if (newMax >= 0)
			this.max = newMax;
	}

	public final synchronized void setProgress(float progress)
	{
		// With max 100, -5 becomes 0 and 130 becomes 100.
		if (progress < 0.0F)
			this.progress = 0.0F;
		else if (progress > this.max)
			this.progress = this.max;
		else
			this.progress = progress;
		updateOnUiThread();
	}

	// Layout changes must happen on the thread that created the view
	private synchronized void updateOnUiThread()
	{
		// Any other thread posts a TargetRunnable holding this bar to the Activity's UI thread
		// instead of touching the views.
		if (this.uiThreadId == Thread.currentThread().getId())
			updateProgressLayout();
		else
			((Activity)this.context).runOnUiThread(new TargetRunnable(this));
	}

	/**
	 * Gives code outside the class access to the private layout update.
	 */
	public static void updateProgressView(ListProgressBar bar) {
		bar.updateProgressLayout();
	}

	private void updateProgressLayout()
	{
		// With progress 40, max 100 and width 300 px, fraction is 0.4 and the fill is 120 px. A fill of
		// 10 px or less hides the image instead.
		float fraction = this.progress / this.max;
		if (fraction * this.measuredWidth > 10)
		{
			if (this.measuredWidth != 0)
			{
				int fillWidth = (int)(fraction * this.measuredWidth);
				if (this.progressImage.getVisibility() != View.VISIBLE)
					this.progressImage.setVisibility(View.VISIBLE);
				this.progressImage.setLayoutParams(new FrameLayout.LayoutParams(fillWidth, LayoutParams.MATCH_PARENT));
			}
		}
		else if (this.progressImage.getVisibility() == View.VISIBLE)
			this.progressImage.setVisibility(View.INVISIBLE);
	}
}
