/*
 * A blue menu button with a badge image in its top-right corner; setText puts text into the badge.
 * Taps on the inner button go to a MenuButtonClickListener, which is given this outer view.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 菜单按钮，右上角带角标。
 * 
 */
public final class MenuButtonView extends RelativeLayout {

	public TextView badge;

	public MenuButtonView(Context context) {
		super(context);
		this.setGravity(Gravity.TOP);

		this.setClickable(true);

		Button actionButton = ButtonFactory.createButton(ButtonFactory.ButtonType.MENU,
				OfferSdk.ColorTheme.BLUE);

		// The listener receives the outer view, not the button itself.
		actionButton.setOnClickListener(new MenuButtonClickListener(this));
		this.addView(actionButton);

		badge = new TextView(getContext());
		// The badge is a 20dp square pinned top-right, 2dp below the top edge. It is added after
		// the button, so it draws over it.
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext()
						.getResources().getDisplayMetrics()), (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
								getContext().getResources().getDisplayMetrics()));
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		badgeParams.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources()
						.getDisplayMetrics());
		badge.setLayoutParams(badgeParams);
		badge.setTextColor(Color.WHITE);
		badge.setGravity(Gravity.CENTER);
		badge.setTextSize(12);
		badge.setBackgroundDrawable(ButtonBackgroundUtil.loadDrawable(
				getContext(), "dianjin_little_point.png"));
		this.addView(badge);
	}

	/**
	 * Changes only the badge text; the button and the badge background stay as they are.
	 */
	public final void setText(String text) {
		badge.setText(text);
	}

}
