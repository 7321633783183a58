/*
 * A clickable overlay layout that shows a text label and a progress spinner over two stacked
 * translucent images. The constructor adds the children in drawing order, so later ones paint on
 * top of earlier ones. onLayoutParamsChanged sizes and places all four children through
 * BaseLayout.createLayoutParams whenever this layout's own params change. setText replaces the
 * label text and toggles the spinner.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingView extends BaseLayout {

    private PicImageView backgroundView;

    private PicImageView overlayView;

    private TextView label;

    private ProgressBar spinner;

    public LoadingView(Context context) {
        super(context);
        // A clickable view consumes the touch events it receives, so taps on the overlay do not
        // reach the views beneath it.
        setClickable(true);
        backgroundView = new PicImageView(getContext(), "touming.png");
        backgroundView.setAlpha(90);
        addView(backgroundView);
        overlayView = new PicImageView(getContext(), "touming.png");
        overlayView.setAlpha(200);
        addView(overlayView);
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        addView(label);
        spinner = new ProgressBar(getContext());
        addView(spinner);
    }

    public final void setText(String text, Boolean showSpinner) {
        label.setText(text);
        // showSpinner is unboxed here, so passing a null Boolean throws NullPointerException.
        if (showSpinner.booleanValue()) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            // Hidden, the spinner still takes its space.
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onLayoutParamsChanged() {
        super.onLayoutParamsChanged();
        backgroundView.setLayoutParams(createLayoutParams(0.0D, 0.0D, 1.0D, 1.0D));
        overlayView.setLayoutParams(createLayoutParams(BaseLayout.CENTER, BaseLayout.CENTER, 0.5D, 0.2D));
        label.setLayoutParams(createLayoutParams(BaseLayout.CENTER, BaseLayout.CENTER, 0.4D, 0.2D));
        spinner.setLayoutParams(createLayoutParams(0.26D, BaseLayout.CENTER, 0.07D, 0.07D));
    }
}
