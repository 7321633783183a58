/*
 * Draws a horizontal bar as two stacked images: a full-width track and a fill image sized to
 * progress divided by max of the bar's width. setProgress clamps the value, then resizes the fill
 * on the creating thread or posts the resize to the UI thread. onMeasure stores the width and
 * repeats the resize when it changes, so progress set before measuring is applied once a width is
 * known.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

public final class DetailProgressBar extends FrameLayout
{
	private String backgroundImageName = "dianjin_detail_progress_bg.png";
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
	 * Id of the constructing thread; updateOnUiThread compares against it, so the direct path
	 * needs the view to be created on the UI thread.
	 */
	private long uiThreadId;

	public DetailProgressBar(Context context, DownloadProgressView.ProgressColor color)
	{
		super(context);
		this.uiThreadId = Thread.currentThread().getId();
		this.progressImages.put(DownloadProgressView.ProgressColor.BLUE, "dianjin_detail_progress_blue.9.png");
		this.progressImages.put(DownloadProgressView.ProgressColor.BROWN, "dianjin_detail_progress_brown.9.png");
		this.progressImages.put(DownloadProgressView.ProgressColor.ORANGE, "dianjin_detail_progress_orange.9.png");
		this.progressImages.put(DownloadProgressView.ProgressColor.PINK, "dianjin_detail_progress_pink.9.png");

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
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Runs before super.onMeasure and uses the spec size, not the measured result; a width of
		// 0 re-runs the update on every pass.
		if ((this.measuredWidth == 0) || (this.measuredWidth != width))
		{
			this.measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			updateProgressLayout();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
		// From any other thread, getContext() is cast to Activity to post a DeferredRunnable
		// holding this bar, so that path needs an Activity context.
		if (this.uiThreadId == Thread.currentThread().getId())
			updateProgressLayout();
		else
			((Activity)getContext()).runOnUiThread(new DeferredRunnable(this));
	}

	public static void updateProgressView(DetailProgressBar bar) {
		bar.updateProgressLayout();
	}

	private void updateProgressLayout()
	{
		// With max 0 the clamped progress is 0 too, so fraction is NaN, the test below is false
		// and the fill is hidden.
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
