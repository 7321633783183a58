/*
 * Wraps one TextView created on the given context; the final field keeps each holder tied to its
 * view.
 */
package app.core;

import android.content.Context;
import android.widget.TextView;

/**
 * Holds a new TextView for TextViewFactory to style.
 */
final class TextViewHolder {
	final TextView textView;

	TextViewHolder(Context context) {
		textView = new TextView(context);
	}
}
