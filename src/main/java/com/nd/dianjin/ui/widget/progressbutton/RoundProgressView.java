/*
 * Draws a circular progress ring. The full grey circle is drawn first, then the coloured arc over
 * it, starting at the top and running clockwise.
 */
package com.nd.dianjin.ui.widget.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.core.ButtonBackgroundUtil;
import app.core.OfferSdk;

/**
 * The ring around a list row's download button: a grey track and, over it, an arc in the
 * theme's colour for the progress (0 to 100).
 */
public final class RoundProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final int progressColor;
	private float progress;

	public RoundProgressView(Context context, OfferSdk.ColorTheme theme) {
		super(context);
		// A null theme falls back to BLUE, and the colour is fixed once the view is constructed.
		progressColor = ButtonBackgroundUtil.getButtonStyle(theme == null ? OfferSdk.ColorTheme.BLUE : theme).themeColor;
		paint.setStyle(Paint.Style.STROKE);
	}

	public final void setProgress(float progress) {
		// Clamps the value to 0..100, so 150 stores 100 and -5 stores 0; invalidate then redraws
		// the arc.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public final float getProgress() {
		return progress;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// The stroke scales with the width but never drops under 2 px; for example, a 48 px view
		// gets a 4 px stroke.
		float stroke = Math.max(2, getWidth() / 12f);
		paint.setStrokeWidth(stroke);
		// Insets the bounds by half the stroke so the ring is not clipped at the view's edges.
		bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setColor(Color.rgb(220, 220, 220));
		canvas.drawArc(bounds, 0, 360, false, paint);
		paint.setColor(progressColor);
		// The sweep starts at -90 degrees, the top; for example, progress 50 sweeps 180 degrees.
		canvas.drawArc(bounds, -90, progress * 3.6f, false, paint);
	}
}
