package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Same fill-over-track bar as ListProgressBar, using the detail-page images. The fill width is
 * progress/max of the measured width.
 */
public final class DetailProgressBar extends FrameLayout
{
	private String backgroundImageName = "dianjin_detail_progress_bg.png";
	private float progress;
	private HashMap<DownloadProgressView.ProgressColor, String> progressImages = new HashMap();
	private ImageView trackImage;
	private ImageView progressImage;
	private int max = 100;
	private int measuredWidth;
	private String tagName = "CustomProgressBar";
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
		// Hidden until the fill exceeds 10 px.
		this.progressImage.setVisibility(View.INVISIBLE);
		this.trackImage = new ImageView(context);
		try {
			this.progressImage.setBackgroundDrawable(DrawableLoader.load(context, (String)this.progressImages.get(color)));
			this.trackImage.setBackgroundDrawable(DrawableLoader.load(context, this.backgroundImageName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		addView(this.trackImage, new FrameLayout.LayoutParams(-1, -1));
		addView(this.progressImage, new FrameLayout.LayoutParams(-2, -1));
	}

	protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
	}

	protected final void onMeasure(int paramInt1, int paramInt2)
	{
		// The width is recorded before super.onMeasure, so the fill's new layout params are
		// already set when the children are measured in this pass.
		int i = View.MeasureSpec.getSize(paramInt1);
		if ((this.measuredWidth == 0) || (this.measuredWidth != i))
		{
			this.measuredWidth = View.MeasureSpec.getSize(paramInt1);
			updateProgressLayout();
		}
		super.onMeasure(paramInt1, paramInt2);
	}

	public final void setMax(int paramInt)
	{
		if (paramInt >= 0)
			this.max = paramInt;
	}

	/**
	 * Clamps to [0, max], so -5 becomes 0. Synchronized to guard progress against concurrent
	 * callers.
	 */
	public final synchronized void setProgress(float paramFloat)
	{
		if (paramFloat < 0.0F)
			this.progress = 0.0F;
		else if (paramFloat > this.max)
			this.progress = this.max;
		else
			this.progress = paramFloat;
		updateOnUiThread();
	}

	// Layout changes must happen on the thread that created the view
	private synchronized void updateOnUiThread()
	{
		// Posting requires getContext() to be an Activity.
		if (this.uiThreadId == Thread.currentThread().getId())
			updateProgressLayout();
		else
			((Activity)getContext()).runOnUiThread(new DeferredRunnable(this));
	}

	public static void updateProgressView(DetailProgressBar paramDetailProgressBar) {
		paramDetailProgressBar.updateProgressLayout();
	}

	private void updateProgressLayout()
	{
		// With progress 25, max 200 and width 400 px, the fill is 50 px. At 5 of 200 the fill
		// would be exactly 10 px, which is not above the threshold, so it is hidden.
		float f = this.progress / this.max;
		if (f * this.measuredWidth > 10)
		{
			if (this.measuredWidth != 0)
			{
				int i = (int)(f * this.measuredWidth);
				if (this.progressImage.getVisibility() != View.VISIBLE)
					this.progressImage.setVisibility(View.VISIBLE);
				this.progressImage.setLayoutParams(new FrameLayout.LayoutParams(i, -1));
			}
		}
		else if (this.progressImage.getVisibility() == View.VISIBLE)
			this.progressImage.setVisibility(View.INVISIBLE);
	}
}
