/*
 * A draggable floating icon, 72dp square, shown in its own system window. The constructor prepares
 * the WindowManager layout params and restores the start position from shared preferences. Other
 * code must add the view to windowManager with layoutParams before setPosition or a drag, because
 * both call updateViewLayout. Touch handling moves the window with the finger, snaps it to the
 * left or right edge on release, and treats a release within 5 pixels of the press as a click.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮view类
 *
 */
public final class FloatingWindowView extends ImageView {

	/** 浮窗管理对象 */
	public WindowManager windowManager;

	/** 浮窗布局参数 */
	public WindowManager.LayoutParams layoutParams;

	/**
	 * touchOffset is the finger's point inside the view at the press, downPosition is the
	 * on-screen press point, and rawPosition is the current on-screen point adjusted by the top of
	 * the visible frame.
	 */
	private Point touchOffset = new Point();
	private Point downPosition = new Point();
	private Point rawPosition = new Point();

	private Context appContext;

	public FloatingWindowView(Context context) {
		super(context);
		appContext = context.getApplicationContext();

		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();

		// TYPE_PHONE puts the window above other apps, which requires the overlay permission. The
		// flags keep it from taking focus and let touches outside it reach the windows behind.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		Point position = new Point();
		SharedPreferences sharedPreferences = OfferSdk.appContext.getSharedPreferences(
				"flowview_share", Context.MODE_PRIVATE);
		position.x = sharedPreferences.getInt("key_start_x", 0);
		// When no y has been saved, the default is the display height.
		position.y = sharedPreferences.getInt("key_start_y",
								windowManager != null ? windowManager.getDefaultDisplay().getHeight() : 0);

		layoutParams.x = position.x;
		layoutParams.y = position.y;

		layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
				appContext.getResources().getDisplayMetrics());
		layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
						appContext.getResources().getDisplayMetrics());
	}

	/**
	 * 设置悬浮框位置
	 */
	public void setPosition(int x, int y) {
		// Snaps x to 0 or to the full display width, depending on which half x falls in; on a
		// 720-pixel screen, x 400 becomes 720 and x 300 becomes 0. y is used as given.
		int width = windowManager != null ? windowManager.getDefaultDisplay().getWidth() : 0;
		if (x > width/2) {
			layoutParams.x = width;
		} else {
			layoutParams.x = 0;
		}
		layoutParams.y = y;
		windowManager.updateViewLayout(this, layoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Rect frame = new Rect();
		this.getWindowVisibleDisplayFrame(frame);

		rawPosition.x = (int) event.getRawX();
		// Subtracting frame.top puts touch coordinates in the same space as layoutParams.y.
		rawPosition.y = (int) event.getRawY() - frame.top;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchOffset.x = (int) event.getX();
				touchOffset.y = (int) event.getY();
				downPosition.x = rawPosition.x;
				downPosition.y = rawPosition.y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Subtracting touchOffset keeps the icon under the same point of the finger while
				// it is dragged.
				layoutParams.x = rawPosition.x - touchOffset.x;
				layoutParams.y = rawPosition.y - touchOffset.y;

				windowManager.updateViewLayout(this, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				int width = windowManager != null ? windowManager.getDefaultDisplay().getWidth() : 0;
				// On release, the window's left edge decides the side, with the same rule as
				// setPosition.
				if (rawPosition.x - touchOffset.x > width/2) {
					layoutParams.x = width;
				} else {
					layoutParams.x = 0;
				}
				windowManager.updateViewLayout(this, layoutParams);

				int deltaX = rawPosition.x - downPosition.x;
				int deltaY = rawPosition.y - downPosition.y;
				// A movement under 5 pixels on both axes counts as a tap, and performClick then
				// fires the click listener.
				if (Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {
					this.performClick();
				}
				this.postInvalidate();
				break;
			default:
				break;
		}
		// Always consumes the event so that later MOVE and UP events keep arriving here.
		return true;
	}
}
