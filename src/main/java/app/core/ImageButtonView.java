/*
 * A clickable frame holding one ImageView, so a button can have a background drawn by the frame
 * and a separate icon drawn by the inner image. The two-argument constructor sizes the image from
 * the given params. The one-argument constructor makes it fill the frame.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 
 *
 * 图片按钮控件, 可以动态设置按钮背景和按钮图标
 * 
 */
public final class ImageButtonView extends FrameLayout {
	private ImageView image;
	
	public ImageButtonView(Context context, LayoutParams params) {
		super(context);
		image = new ImageView(getContext());
		image.setScaleType(ScaleType.CENTER_CROP);
		addView(image, params);
		setClickable(true);
		image.setAdjustViewBounds(true);
	}

	public ImageButtonView(Context context) {
		super(context);
		image = new ImageView(getContext());
		image.setScaleType(ScaleType.CENTER_CROP);
		image.setAdjustViewBounds(true);
		addView(image, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setClickable(true);
	}

	/**
	 * Builds a background that switches between the normal and pressed images. createStateDrawable
	 * takes the pressed name first, so the argument order is swapped here.
	 */
	public final void setBackgroundDrawable(String normal, String click) {
		Drawable backGround = ButtonBackgroundUtil.createStateDrawable(getContext(), click, normal);
		setBackgroundDrawable(backGround);
	}

	/**
	 * A single-image background with no pressed look.
	 */
	public final void setBackgroundDrawable(String image) {
		final Drawable backGround = ButtonBackgroundUtil.loadDrawable(getContext(), image);
		setBackgroundDrawable(backGround);
	}

	/**
	 * The scale type is reapplied after each image change, so the icon stays centre-cropped.
	 */
	public final void setImageBitmap(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
		image.setScaleType(ScaleType.CENTER_CROP);
	}

	public final void setImageDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
		image.setScaleType(ScaleType.CENTER_CROP);
	}
}
