/*
 * Makes one Button per call with white 14sp text and no padding, then picks its size, alignment,
 * label and background by type. The layout params are RelativeLayout ones, so the button must go
 * into a RelativeLayout.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The offer wall's title-bar and row buttons, sized and themed by their type, for a
 * RelativeLayout parent.
 */
public final class ButtonFactory {
	public static enum ButtonType {
		BACK, DOWNLOAD_EDIT, INSTALL, MENU
	}

	private static int dip(Context context, float value) {
		// 60 dp at density 2.0 gives 120 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	public static Button createButton(ButtonType type, OfferSdk.ColorTheme theme) {
		Context context = OfferSdk.appContext;
		Button button = new Button(context);
		button.setTextColor(Color.WHITE);
		button.setTextSize(14);
		button.setPadding(0, 0, 0, 0);
		// BACK and MENU use this style's pressed and normal drawables.
		ButtonTheme style = ButtonBackgroundUtil.getButtonStyle(theme);
		RelativeLayout.LayoutParams params;
		switch (type) {
		case BACK:
			params = new RelativeLayout.LayoutParams(dip(context, 60), dip(context, 34));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = dip(context, 6);
			button.setText("返回");
			ButtonBackgroundUtil.setButtonDrawables(context, button, style.buttonClickBackground, style.buttonBackground);
			break;
		case DOWNLOAD_EDIT:
			params = new RelativeLayout.LayoutParams(dip(context, 80), dip(context, 34));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = dip(context, 6);
			button.setText("编辑");
			// DOWNLOAD_EDIT gets no background of its own here.
			break;
		case INSTALL:
			params = new RelativeLayout.LayoutParams(dip(context, 60), dip(context, 32));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = dip(context, 10);
			// INSTALL gets no label here, only the themed background.
			ButtonBackgroundUtil.applyButtonBackground(context, button, theme, true);
			break;
		// MENU, and any type not named above, ends up here.
		default:
			params = new RelativeLayout.LayoutParams(dip(context, 60), dip(context, 34));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			button.setText("更多");
			ButtonBackgroundUtil.setButtonDrawables(context, button, style.buttonClickBackground, style.buttonBackground);
			break;
		}
		// Added to every type, after the branch's horizontal rule.
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(params);
		return button;
	}
}
