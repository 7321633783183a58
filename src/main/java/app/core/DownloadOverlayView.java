/*
 * Download progress overlay on BaseLayout. The constructor adds views back to front: two
 * translucent layers, then the text, bar and button. onLayoutParamsChanged places them by
 * fractions of the overlay's size. Callers set the listener and title, then feed setProgress.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen overlay with a title, a percentage bar and a cancel button. Being clickable, it
 * keeps touches from reaching views underneath.
 */
public final class DownloadOverlayView extends BaseLayout {

    /**
     * Field initializers run after super(context), so getContext() is already set here.
     */
    private PicImageView backgroundView = new PicImageView(getContext(), "touming.png");

    private PicImageView overlayView;

    private TextView statusText;

    private ProgressBar progressBar;

    private Button cancelButton;
    /**
     * Package-private so CancelClickListener can read it; null means a cancel tap does nothing.
     */
    Action listener; // package-private

    private String title;

    public DownloadOverlayView(Context context) {
        super(context);
        // The full-size layer is more see-through (90) than the center panel (200).
        backgroundView.setAlpha(90);
        addView(backgroundView);
        overlayView = new PicImageView(getContext(), "touming.png");
        overlayView.setAlpha(200);
        addView(overlayView);
        statusText = new TextView(getContext());
        statusText.setGravity(Gravity.CENTER);
        addView(statusText);
        // The horizontal style gives a determinate bar; the default style is an indeterminate
        // spinner.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        addView(progressBar);
        cancelButton = new Button(getContext());
        cancelButton.setText("取消下载");
        addView(cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // A clickable root consumes touches that fall outside its children.
        setClickable(true);
    }

    public final void setListener(Action action) {
        listener = action;
    }

    /**
     * The title is kept because every later progress update repeats it in the text.
     */
    public final void setTitle(String title) {
        this.title = title;
        // Resets the text to 0% for the new title, but the bar keeps its current progress.
        statusText.setText("正在下载[" + title + "]: 0%");
    }

    /**
     * progress is a percentage matching the bar's max of 100. Exactly 100 switches the text to the
     * unpacking message; any other value shows size and percent.
     */
    public final void setProgress(int progress, double totalSize) {
        progressBar.setProgress(progress);
        if (progress == 100) {
            statusText.setText("解压中...");
        } else {
            // Bytes to whole megabytes, truncated: 5767168 gives 5.5, shown as 5. Sizes under 1
            // MiB show 0.
            int fileSizeMB = (int)(totalSize / 1024.0 / 1024.0);
            statusText.setText("正在下载[" + title + "]: " + fileSizeMB + "MB " + progress + "%");
        }
    }

    @Override
    public final void onLayoutParamsChanged() {
        super.onLayoutParamsChanged();
        // The background spans the whole overlay, from 0,0 to full width and height.
        backgroundView.setLayoutParams(createLayoutParams(0.0D, 0.0D, 1.0D, 1.0D));
        // The panel is 0.35 high; centered, it spans 0.325 to 0.675, matching the text's top and
        // the button's bottom (0.525 + 0.15).
        overlayView.setLayoutParams(createLayoutParams(BaseLayout.CENTER, BaseLayout.CENTER, 0.5D, 0.35D));
        // Vertical bands stack: text 0.325–0.455, bar 0.455–0.505, button from 0.525.
        statusText.setLayoutParams(createLayoutParams(BaseLayout.CENTER, 0.325D, 0.5D, 0.13D));
        progressBar.setLayoutParams(createLayoutParams(BaseLayout.CENTER, 0.455D, 0.4D, 0.05D));
        cancelButton.setLayoutParams(createLayoutParams(BaseLayout.CENTER, 0.525D, 0.2D, 0.15D));
    }
}
