/*
 * Sets up the offer SDK from the host activity and opens its offer-list screen. init keeps the
 * application context in a static field, loads configuration, registers with ActivityTracker, and
 * reads the channel from manifest meta-data. It then puts the app id, the key argument and the
 * stored "publickey" value into the shared AppConfig singleton, and only after that starts the
 * package-change service and the flow view. openOfferActivity passes orientation, colour theme and
 * default app type as enum ordinals, so the receiving activity must read them back in the same
 * enum order.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvatia.babaxiong.MainActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.service.PackageChangedService;

public final class OfferSdk {
	public static enum ColorTheme {
		BLUE,

		BROWN,

		ORANGE,

		PINK
	}

	public static enum Orientation {
		LANDSCAPE,

		PORTRAIT,

		SENSOR
	}

	public static enum AppType {
		APPLICATION,

		GAME
	}

	public static Context appContext;

	// The default value
	private static AppType defaultAppType = AppType.APPLICATION;

	public static void init(MainActivity activity, String key) {
		appContext = activity.getApplicationContext();
		AppConfig.getInstance().init(appContext);
		ActivityTracker.register(appContext, key, "dianjin_sdk");
		Logger.logDebug("initialize",
				"getFilesDir().getAbsolutePath()=" + appContext.getFilesDir().getParent());
		try {
			PackageManager packageManager = appContext.getPackageManager();
			String packageName = appContext.getPackageName();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// The channel is read as an integer meta-data entry and turned into its decimal text.
			// Any exception here, such as a missing meta-data bundle, is swallowed and leaves
			// AppConfig's channel as it was.
			String channel = String.valueOf(applicationInfo.metaData.getInt("dianjin_channel"));
			Logger.logDebug("channel", "channel=" + channel);
			if (!TextUtils.isEmpty(channel)) {
				AppConfig.getInstance().channel = channel;
			}
		} catch (Exception e) {
		}
		AppConfig.getInstance().appId = 38272;
		AppConfig.getInstance().appKey = key;
		SharedPreferences preferences = appContext.getSharedPreferences("publickey", Context.MODE_PRIVATE);
		// A previously saved "key" preference takes precedence, and the built-in string is used
		// only when none is stored.
		final String value = preferences.getString("key",
				"B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");
		AppConfig.getInstance().key = value;
		appContext.startService(new Intent(appContext, PackageChangedService.class));
		FlowView.getInstance(appContext).start();
	}

	public static void openOfferActivity(MainActivity activity, Orientation orientation, OfferSdk.ColorTheme style) {
		Intent intent = new Intent(activity, OfferAppActivity.class);
		// Ordinals depend on declaration order, so reordering these enums changes what the offer
		// activity receives.
		intent.putExtra("oriention", orientation.ordinal());
		intent.putExtra("style", style.ordinal());
		intent.putExtra("defaultAppType", defaultAppType.ordinal());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
