/*
 * Clickable view showing one image, chosen by the "BBXBAOBAOMODEL" flag in the "USER" preferences.
 * True shows mama_model.png, while false or unset shows baobao_model.png. Clicks go to
 * ModelClickListener, and delegate stays null until setDelegate is called.
 */
package app.core;

import android.content.Context;
import android.widget.RelativeLayout;

import com.norvatia.babaxiong.MainActivity;

public final class ModelView extends BaseLayout {
    PicImageView modelImage;
    ModelViewDelegate delegate = null;
    int modelType;

    public ModelView(Context context) {
        super(context);
        // Reads MainActivity.instance, so that activity must already exist when this view is
        // built.
        boolean baobaoMode = MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE).getBoolean("BBXBAOBAOMODEL", false);
        if (baobaoMode) {
            this.modelImage = new PicImageView(context, "mama_model.png");
        } else {
            this.modelImage = new PicImageView(context, "baobao_model.png");
        }
        addView(this.modelImage);
        setOnClickListener(new ModelClickListener(this));
    }

    public final void setDelegate(ModelViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Records the given width and height as the preferred size and stretches the image over the
     * whole view.
     */
    @Override
    public final void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        this.preferredWidth = layoutParams.width;
        this.preferredHeight = layoutParams.height;
        this.modelImage.setLayoutParams(createLayoutParams(0.0d, 0.0d, 1.0d, 1.0d));
    }
}
