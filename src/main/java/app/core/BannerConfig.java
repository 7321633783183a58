package app.core;

import android.graphics.Color;

import com.nd.dianjin.OfferBanner;

/**
 * Holds banner display options. By default the name, content and overlay colours are white and
 * the config has no theme of its own, so the banner takes the blue one.
 */
public final class BannerConfig {

	public static final int DEFAULT_COLOR = Color.rgb(0x02, 0x9d, 0xfc);

	public int color = DEFAULT_COLOR;

	public int nameColor = Color.WHITE;

	public int contentColor = Color.WHITE;

	public int overlayColor = Color.WHITE;

	public OfferBanner.ColorTheme theme = OfferBanner.ColorTheme.BLUE;

	public boolean hasOwnTheme = false;
}
