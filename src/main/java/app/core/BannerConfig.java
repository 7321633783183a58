package app.core;

import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;

import com.nd.dianjin.OfferBanner;

/**
 * Holds banner display options. By default the banner fills its parent, uses the blue theme and is
 * not animated.
 */
public final class BannerConfig {

	public static final int DEFAULT_COLOR = Color.rgb(0x02, 0x9d, 0xfc);

	public int color = DEFAULT_COLOR;

	public int width = LayoutParams.MATCH_PARENT;

	public int height = LayoutParams.MATCH_PARENT;

	public int gravity = -1;

	public OfferBanner.ColorTheme theme = OfferBanner.ColorTheme.BLUE;

	public boolean animated = false;
}
