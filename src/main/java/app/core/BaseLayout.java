/*
 * Layout base that stores a preferred pixel size and turns fractional positions and sizes into
 * RelativeLayout parameters against it. Set the size with setPreferSize or setLayoutParams before
 * calling createLayoutParams, because every ratio is multiplied by the stored width and height.
 */
package app.core;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseLayout extends RelativeLayout {
    /**
     * Sentinel passed as an x or y ratio to center the child on that axis instead of offsetting it
     * by a fraction.
     */
    public static double CENTER = -2.0d;
    /**
     * Sentinel passed as a width or height ratio to request the platform wrap-content size instead
     * of a fraction.
     */
    public static double WRAP_CONTENT = -1.0d;
    /** Height ratio of an ad banner. */
    public static double defaultHeight = 0.15d;
    public int preferredHeight;
    public int preferredWidth;

    public BaseLayout(Context context) {
        super(context);
    }

    public void setPreferSize(int width, int height) {
        this.preferredWidth = width;
        this.preferredHeight = height;
    }

    public final RelativeLayout.LayoutParams createLayoutParams(double xRatio, double yRatio, double widthRatio, double heightRatio) {
        int fullWidth = this.preferredWidth;
        int fullHeight = this.preferredHeight;
        int targetWidth = (int) (fullWidth * widthRatio);
        int targetHeight = (int) (fullHeight * heightRatio);
        if (widthRatio == WRAP_CONTENT) {
            targetWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        if (heightRatio == WRAP_CONTENT) {
            targetHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
        // With a preferred width of 1000 and a width ratio of 0.5, the target width is 500, so
        // CENTER gives a left margin of (1000 - 500) / 2 = 250 and a ratio of 0.1 gives 100.
        int leftMargin = xRatio == CENTER ? (fullWidth - targetWidth) / 2 : (int) (fullWidth * xRatio);
        int topMargin = (int) (fullHeight * yRatio);
        if (yRatio == CENTER) {
            topMargin = (fullHeight - targetHeight) / 2;
        }
        // Only the left and top margins are set, so placement is always measured from the parent's
        // top-left corner.
        params.setMargins(leftMargin, topMargin, 0, 0);
        return params;
    }

    public void onLayoutParamsChanged() {
    }

    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        super.setLayoutParams(params);
        // The incoming width and height become the new preferred size, so later createLayoutParams
        // calls scale against them before the hook runs.
        this.preferredWidth = params.width;
        this.preferredHeight = params.height;
        onLayoutParamsChanged();
    }
}
