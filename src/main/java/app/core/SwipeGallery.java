/*
 * A Gallery that moves one item per fling, in the swipe's direction, by simulating a left or right
 * D-pad key rather than scrolling by the fling's velocity. It also refuses touch moves that are
 * purely vertical relative to where the finger went down.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public final class SwipeGallery extends Gallery {
	private float downX = 0.0f;
	private float downY = 0.0f;
	
	public SwipeGallery(Context context) {
		super(context);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe whose end x is greater than its start x sends LEFT; any other fling, including a
		// purely vertical one, sends RIGHT. Returning true consumes the fling.
		if (e2.getX() > e1.getX()){
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else{
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
		if( action == MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
			downY = event.getY();
		}
		if(action == MotionEvent.ACTION_MOVE)
		{
			float x = event.getX();
			float y = event.getY();
			// A move at exactly the down x but a different y counts as vertical and is refused by
			// returning false. Any change in x, even a fraction of a pixel, goes on to the
			// Gallery.
			if(x == downX && (y < downY || y > downY))
			{
				return false;
			}
		}
		return super.onTouchEvent(event);
	}
}
