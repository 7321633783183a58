/*
 * Keeps one FlowView per process, bound to the application context, which owns the floating icon,
 * a main-looper handler and a Timer. start builds the icon once, loads the logo, listens to
 * flowview_share and sends message 110 to FlowViewHandler, then schedules OfferTimerTask every two
 * seconds. A logo change is posted to the handler so showLogo runs on the main looper. clearView
 * removes the listener and drops the view, so the next start rebuilds both while the running timer
 * is kept.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Timer;

/**
 * The floating offer-wall icon: a FloatingWindowView in its own window, showing the offer wall's
 * logo once the offer list has named it (LOGO_KEY in flowview_share). OfferTimerTask shows it
 * while it is ready, not disabled and wanted, and hides it otherwise; a tap opens the offer wall.
 */
public final class FlowView implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String LOGO_KEY = "key_logo_url";
	static final String DISABLED_KEY = "key_disabled";
	/**
	 * This is the OfferTimerTask period in milliseconds; its first run has no delay.
	 */
	static final long CHECK_INTERVAL_MILLIS = 2000;

	private static FlowView instance;

	final Context context;
	OfferSdk.ColorTheme style = OfferSdk.ColorTheme.BLUE;
	boolean shouldShow = true;
	final FlowViewHandler handler;
	FloatingWindowView floatingView;
	/**
	 * clearView resets this to false, and isAttached reads it.
	 */
	boolean attached = false;
	private Timer timer;

	private FlowView(Context context) {
		// Only the application context is kept, so the process-wide singleton holds no activity.
		this.context = context.getApplicationContext();
		handler = new FlowViewHandler(this, Looper.getMainLooper());
	}

	/**
	 * synchronized so that two first calls cannot create two instances; the contexts of later
	 * calls are ignored.
	 */
	public static synchronized FlowView getInstance(Context context) {
		if (instance == null) {
			instance = new FlowView(context);
		}
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("flowview_share", Context.MODE_PRIVATE);
	}

	/** The logo is known. */
	public static boolean isReady(Context context) {
		// A missing key and an empty string both count as not ready.
		return !TextUtils.isEmpty(prefs(context).getString(LOGO_KEY, ""));
	}

	public static boolean isDisabled(Context context) {
		return prefs(context).getBoolean(DISABLED_KEY, false);
	}

	/**
	 * Attaches the icon (hidden until the timer shows it) and starts the timer; again after a
	 * detach, the icon comes back where it was.
	 */
	public final void start() {
		// floatingView is null on the first start and after clearView, so a repeated start adds no
		// second view or listener.
		if (floatingView == null) {
			floatingView = new FloatingWindowView(context);
			floatingView.setVisibility(View.GONE);
			floatingView.setOnClickListener(new OfferClickListener(this));
			showLogo();
			prefs(context).registerOnSharedPreferenceChangeListener(this);
			handler.obtainMessage(110).sendToTarget();
		}
		// clearView leaves the timer alone, so it is created and scheduled once.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new OfferTimerTask(this), 0, CHECK_INTERVAL_MILLIS);
		}
	}

	private void showLogo() {
		// Without a logo URL nothing is loaded; a URL stored later arrives through
		// onSharedPreferenceChanged.
		if (floatingView != null && isReady(context)) {
			AsyncImageLoader.getInstance(context, "dianjin_default_img.png").display(prefs(context).getString(LOGO_KEY, ""), floatingView);
		}
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other keys, such as key_disabled, are not handled here.
		if (LOGO_KEY.equals(key)) {
			handler.post(new Runnable() {
				public void run() {
					showLogo();
				}
			});
		}
	}

	/**
	 * After a detach: the icon is gone until the next start, which reads its saved position.
	 */
	static void clearView(FlowView flowView) {
		prefs(flowView.context).unregisterOnSharedPreferenceChangeListener(flowView);
		flowView.attached = false;
		flowView.floatingView = null;
	}

	/** Moves apply only to an attached icon. */
	static boolean isAttached(FlowView flowView) {
		return flowView.attached;
	}
}
