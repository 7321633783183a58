/*
 * Wraps one Button made from the given context; the field is final, so a holder always keeps the
 * same button.
 */
package app.core;

import android.content.Context;
import android.widget.Button;

/**
 * Holds a new Button.
 */
public final class ButtonHolder {
	public final Button button;

	public ButtonHolder(Context context) {
		button = new Button(context);
	}
}
