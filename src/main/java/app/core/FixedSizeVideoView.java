/*
 * Video view whose preferred width and height are fixed when it is constructed.
 */
package app.core;

import android.content.Context;
import android.widget.VideoView;

public final class FixedSizeVideoView extends VideoView {
	private int width;
	private int height;

	public FixedSizeVideoView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the fixed size only under an UNSPECIFIED spec; under AT_MOST or
		// EXACTLY the parent's spec size is used.
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				getDefaultSize(height, heightMeasureSpec));
	}
}
