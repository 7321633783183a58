/*
 * Loads images from the app's assets and turns them into button backgrounds, mostly
 * StateListDrawables with a pressed image, a default image and sometimes a disabled image. The
 * theme-based helpers look up a ButtonTheme for an OfferSdk color theme to choose image names.
 * They then pass the names to applyStateDrawables, which loads through DrawableLoader, while the
 * name-based helpers load through loadDrawable. The AssetManager comes from the first Context
 * passed in and is reused after that.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;

import com.nd.dianjin.OfferBanner;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 加载Assets图片并设置按钮背景
 */
public final class ButtonBackgroundUtil {

	private static AssetManager assetManager = null;
	public static HashMap<OfferBanner.ColorTheme, String> navbarImageNames = null;
	private static HashMap<AppStatusCodes.AppState, String> statusImageNames = null;
	/**
	 * Starts empty. On a miss, the helpers build a ButtonTheme with applyTheme but never store it,
	 * so each call builds a fresh one.
	 */
	private static HashMap<OfferSdk.ColorTheme, ButtonTheme> buttonStyles = null;
	static {

		if (navbarImageNames == null) {
			navbarImageNames = new HashMap<OfferBanner.ColorTheme, String>();
		}
		navbarImageNames.put(OfferBanner.ColorTheme.BLUE, "dianjin_navbar_blue.png");
		navbarImageNames.put(OfferBanner.ColorTheme.BROWN, "dianjin_navbar_brown.png");
		navbarImageNames.put(OfferBanner.ColorTheme.PINK, "dianjin_navbar_pink.png");
		navbarImageNames.put(OfferBanner.ColorTheme.ORANGE, "dianjin_navbar_orange.png");

		statusImageNames = new HashMap<AppStatusCodes.AppState, String>();
		buttonStyles = new HashMap<OfferSdk.ColorTheme, ButtonTheme>();

	}

	public static BitmapDrawable loadDrawable(Context context, String imageName) {
		if (null == assetManager) {
			// Cached from the first caller's context and reused for every later call.
			assetManager = context.getResources().getAssets();
		}
		BitmapDrawable bitmapDrawable = null;
		try {
			InputStream resourceStream = assetManager.open(imageName);
			Bitmap bitmap = BitmapFactory.decodeStream(resourceStream);
			resourceStream.close();
			bitmapDrawable = new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when opening the asset fails, because the exception is caught and the initial null
		// is kept.
		return bitmapDrawable;
	}

	public static Bitmap loadBitmap(Context context, String imageName) {
		if (null == assetManager) {
			assetManager = context.getResources().getAssets();
		}
		Bitmap bitmap = null;
		try {
			DisplayMetrics disp = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(disp);
			InputStream resourceStream = assetManager.open(imageName);
			bitmap = BitmapFactory.decodeStream(resourceStream);
			resourceStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the asset cannot be opened.
		return bitmap;
	}

	public static void applyButtonBackground(Context context, Button button, OfferSdk.ColorTheme theme, boolean isEnabled) {
		// The enabled flag is set first. A disabled button gets a single flat installedImage
		// background instead of a state list.
		button.setEnabled(isEnabled);
		if (isEnabled) {
			ButtonTheme buttonTheme = buttonStyles.get(theme);
			if (buttonTheme == null) {
				buttonTheme = new ButtonTheme();
				buttonTheme.applyTheme(theme);
			}
			// commonPressImage becomes the pressed image, and commonImage below becomes the
			// default one.
			String lightImageName = buttonTheme.commonPressImage;
			buttonTheme = buttonStyles.get(theme);
			if (buttonTheme == null) {
				buttonTheme = new ButtonTheme();
				buttonTheme.applyTheme(theme);
			}

			String darkImageName = buttonTheme.commonImage;
			applyStateDrawables(context, button, lightImageName, darkImageName);

		} else {
			try {
				ButtonTheme buttonTheme = buttonStyles.get(theme);
				if (buttonTheme == null) {
					buttonTheme = new ButtonTheme();
					buttonTheme.applyTheme(theme);
				}
				// Any failure while loading is printed, and the button keeps its previous
				// background.
				Drawable drawable = DrawableLoader.load(context, buttonTheme.installedImage);
				button.setBackgroundDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void applyAltButtonBackground(Context context, Button button, OfferSdk.ColorTheme theme, boolean isEnabled) {
		button.setEnabled(isEnabled);
		if (isEnabled) {
			ButtonTheme buttonTheme = buttonStyles.get(theme);
			if (buttonTheme == null) {
				buttonTheme = new ButtonTheme();
				buttonTheme.applyTheme(theme);
			}
			// Same flow as applyButtonBackground, but with the big-button pressed, normal and
			// disabled images.
			String lightImageName = buttonTheme.bigButtonClickBackground;
			buttonTheme = buttonStyles.get(theme);
			if (buttonTheme == null) {
				buttonTheme = new ButtonTheme();
				buttonTheme.applyTheme(theme);
			}
			String darkImageName = buttonTheme.bigButtonBackground;
			applyStateDrawables(context, button, lightImageName, darkImageName);

		} else {
			try {
				ButtonTheme buttonTheme = buttonStyles.get(theme);
				if (buttonTheme == null) {
					buttonTheme = new ButtonTheme();
					buttonTheme.applyTheme(theme);
				}
				Drawable drawable = DrawableLoader.load(context, buttonTheme.bigButtonDisabledBackground);
				button.setBackgroundDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void setButtonBackground(Context context, Button button, String lightImageName, String darkImageName) {
		// Passes a null disabled image, so only the pressed and default states are set.
		setButtonStateBackground(context, button, lightImageName, darkImageName, null);
	}

	/**
	 * Order matters: StateListDrawable uses the first matching state set, and the empty set
	 * matches every state, so the pressed and disabled entries must be added before it.
	 */
	public static void setButtonStateBackground(Context context, Button button, String lightImageName, String darkImageName, String disabledImageName) {
		StateListDrawable buttonDrawable = new StateListDrawable();

		if (!TextUtils.isEmpty(lightImageName)) {
			BitmapDrawable lightButtonDrawable = loadDrawable(context, lightImageName);
			// The pressed image applies only while the button is also enabled.
			buttonDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, lightButtonDrawable);
		}

		if (!TextUtils.isEmpty(disabledImageName)) {
			BitmapDrawable disableButtonDrawable = loadDrawable(context, disabledImageName);
			buttonDrawable.addState(new int[] { -android.R.attr.state_enabled }, disableButtonDrawable);
		}

		if (!TextUtils.isEmpty(darkImageName)) {
			BitmapDrawable darkButtonDrawable = loadDrawable(context, darkImageName);
			// An empty state set matches every state, so this is the fallback image. If all three
			// names are empty, the button gets an empty state list and shows no background image.
			buttonDrawable.addState(new int[] {}, darkButtonDrawable);
		}

		button.setBackgroundDrawable(buttonDrawable);
	}

	/**
	 * 创建stateDrawable，和 setButtonBackground 相同，但不设置背景
	 */
	public static StateListDrawable createStateDrawable(Context context, String lightImageName, String darkImageName) {
		StateListDrawable stateDrawable = new StateListDrawable();

		if (!TextUtils.isEmpty(lightImageName)) {
			BitmapDrawable lightButtonDrawable = loadDrawable(context, lightImageName);
			stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, lightButtonDrawable);
		}

		if (!TextUtils.isEmpty(darkImageName)) {
			BitmapDrawable darkButtonDrawable = loadDrawable(context, darkImageName);
			stateDrawable.addState(new int[] {}, darkButtonDrawable);
		}

		String disableImageName = null;
		// disableImageName is null, so this block adds nothing, and the drawable holds at most the
		// pressed and default entries.
		if (!TextUtils.isEmpty(disableImageName)) {
			BitmapDrawable disableButtonDrawable = loadDrawable(context, disableImageName);
			stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, disableButtonDrawable);
		}

		return stateDrawable;
	}

	public static void setButtonDrawables(Context context, Button button, String lightImageName, String darkImageName) {
		// Loads through DrawableLoader, unlike setButtonBackground, which uses loadDrawable.
		applyStateDrawables(context, button, lightImageName, darkImageName);
	}

	private static void applyStateDrawables(Context context, Button button, String lightImageName, String darkImageName) {
		Drawable buttonDrawable;
		StateListDrawable stateListDrawable = new StateListDrawable();
		// If a DrawableLoader call throws, the entries added before it are kept, and the partly
		// filled state list is still set on the button below.
		try {
			if (!TextUtils.isEmpty(lightImageName)) {
				buttonDrawable = DrawableLoader.load(context, lightImageName);
				stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, buttonDrawable);
			}

			if (!TextUtils.isEmpty(darkImageName)) {
				buttonDrawable = DrawableLoader.load(context, darkImageName);
				stateListDrawable.addState(new int[] {}, buttonDrawable);
			}

			String disabledImageName = null;
			if (!TextUtils.isEmpty(disabledImageName)) {
				buttonDrawable = DrawableLoader.load(context, disabledImageName);
				stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, buttonDrawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		button.setBackgroundDrawable(stateListDrawable);
	}

	public static ButtonTheme getButtonStyle(OfferSdk.ColorTheme theme) {

		// Same fallback as the apply methods: a theme with no entry gets a newly built ButtonTheme
		// that is returned but not stored.
		ButtonTheme buttonTheme = buttonStyles.get(theme);
		if (buttonTheme == null) {
			buttonTheme = new ButtonTheme();
			buttonTheme.applyTheme(theme);
		}

		return buttonTheme;
	}

}
