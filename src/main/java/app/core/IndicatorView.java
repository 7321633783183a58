/*
 * Draws count dots of 3 dp radius, centred and spaced four radii apart. setCount re-lays out and
 * redraws, while setSelection only redraws because the size stays the same.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots under the screenshot gallery, one a picture; the selected one is dark.
 */
public final class IndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	int count;
	int selection;

	public IndicatorView(Context context) {
		super(context);
		// Converts 3 dp to pixels for the screen density; at density 3 this gives 9 px.
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
	}

	public final void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public final void setSelection(int position) {
		this.selection = position;
		invalidate();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width follows the parent's spec. The height is four radii: the dot's diameter plus
		// one radius of margin above and below.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (radius * 4));
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		float step = radius * 4;
		// x is the first dot's centre. For example, 5 dots with a 36 px step in a 300 px view give
		// (300 - 144) / 2 = 78.
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			// A selection outside 0..count-1 leaves every dot light.
			paint.setColor(i == selection ? Color.rgb(80, 80, 80) : Color.rgb(200, 200, 200));
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
