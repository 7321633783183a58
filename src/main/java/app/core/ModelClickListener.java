/*
 * Negates BBXBAOBAOMODEL from MainActivity.instance's USER preferences (false when unset), so with
 * nothing stored the first tap yields true. The new value goes to AppConfig2.setBaoBaoMode and
 * then to the delegate, if one is set. true selects mama_model.png and false selects
 * baobao_model.png.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.norvatia.babaxiong.MainActivity;

/**
 * Flips the baby/mama mode, stores it, swaps the image and tells the delegate.
 */
final class ModelClickListener implements View.OnClickListener {
	final ModelView owner;

	ModelClickListener(ModelView modelView) {
		this.owner = modelView;
	}

	@Override
	public final void onClick(View v) {
		boolean baobaoMode = !MainActivity.instance.getSharedPreferences("USER", Context.MODE_PRIVATE).getBoolean("BBXBAOBAOMODEL", false);
		AppConfig2.setBaoBaoMode(baobaoMode);
		owner.modelImage.setPic(baobaoMode ? "mama_model.png" : "baobao_model.png");
		if (owner.delegate != null) {
			owner.delegate.onModeChanged(baobaoMode);
		}
	}
}
