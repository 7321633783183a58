/*
 * A round download-status control: a 35dp progress ring, a 34dp icon button centred on top of it,
 * and a small grey label underneath. Callers drive it through setStates. setStates stores the
 * state and progress, then calls setProgress to update the ring and the label. It then picks the
 * button background and the icon for that state. The icons sit in a static array shared by every
 * instance, indexed by the state's ordinal and loaded from the current theme's image pattern. The
 * theme is static too, so changing it on one button rebuilds the shared icon array.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.ui.widget.progressbutton.RoundProgressView;

import app.core.AppStatusCodes.AppState;
import app.core.OfferSdk.ColorTheme;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *
 * 游戏状态按钮控件, 用于展示和更新游戏状态（下载、暂停、安装、升级）
 */
public final class AppProgressButton extends FrameLayout {
	private String tag = "ProgressButton";
	private ImageButtonView button;
	private RoundProgressView progressView;
	private TextView statusText;
	/**
	 * Shared across instances. Slot i holds the icon for the AppState whose ordinal is i, so
	 * setStates can index it directly with state.ordinal().
	 */
	private static Bitmap[] iconCache;
	private AppState state;
	private float progress;
	private OnClickListener clickListener;
	/**
	 * 游戏状态按钮风格
	 */
	private static ColorTheme style = ColorTheme.ORANGE;
	/**
	 * Fixed label for each state. It is used for every state except downloading, which shows a
	 * percentage instead.
	 */
	private Map<AppState, String> stateLabels;
	public AppInfo appBean;

	/**
	 * Returns the listener last passed to setOnClickListener, or null if none has been set.
	 */
	public static View.OnClickListener getClickListener(AppProgressButton progressButton) {
		return progressButton.clickListener;
	}

	public AppProgressButton(Context context,ColorTheme theme) {
		super(context);
		
		// A different, non-null theme replaces the static one and drops the cached icons, so
		// loadIcons below rebuilds them from the new theme's images. A null theme keeps the
		// current one.
		if(theme != null && style != theme){
			style = theme;
			recycleIcons();
		}
		// No-op when the shared icons are already loaded.
		loadIcons();
		
		stateLabels = new HashMap<AppState, String>();
		stateLabels.put(AppState.APP_CAN_UPDATE, "升级");
		stateLabels.put(AppState.APP_DOWNLOAD_PAUSE, "继续");
		stateLabels.put(AppState.APP_DOWNLOADED_NOT_INSTALL, "安装");
		stateLabels.put(AppState.APP_DOWNLOADING, "下载中");
		stateLabels.put(AppState.APP_INSTALLED, "已安装");
		stateLabels.put(AppState.APP_NOT_INSTALLED, "下载");
		stateLabels.put(AppState.APP_DOWNLOAD_WAITING, "等待中");

		LinearLayout ll = new LinearLayout(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(param);
		ll.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fl = new FrameLayout(getContext());
		fl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressView = new RoundProgressView(getContext(), style);
		// A 35dp square converted to pixels for the screen's density. For example, at density 1.5
		// it gives 35 × 1.5 = 52.5, truncated to 52 by the int cast.
		LayoutParams params = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getContext().getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getContext().getResources().getDisplayMetrics()));
		progressView.setLayoutParams(params);
		progressView.setId(10109);

		// The button is 1dp smaller than the ring, so the ring shows around it when both are
		// centred in the same frame.
		LayoutParams btParam = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getContext().getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getContext().getResources().getDisplayMetrics()));
		btParam.gravity = Gravity.CENTER;

		// params is reused here for the 20dp icon inside the button, which is handed to
		// ImageButtonView's constructor.
		params = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()));
		params.gravity = Gravity.CENTER;
		button = new ImageButtonView(getContext(), params);
		button.setLayoutParams(btParam);
		button.setBackgroundDrawable("dianjin_progress_but_normal.png", "dianjin_progress_but_sel.png");
		button.setId(10108);
		// Taps on the inner button are routed through a ClickForwarder built with this control.
		button.setOnClickListener(new ClickForwarder(this));
		fl.addView(progressView);
		fl.addView(button);
		ll.addView(fl);

		statusText = new TextView(getContext());
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.gravity = Gravity.CENTER_HORIZONTAL;
		statusText.setLayoutParams(tvParams);
		statusText.setTextColor(Color.parseColor("#666666"));
		statusText.setTextSize(12);
		statusText.setId(10110);
		ll.addView(statusText);

		addView(ll, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Keeps its own copy of the listener so getClickListener can return it, then registers it as
	 * usual.
	 */
	@Override
	public final void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
		super.setOnClickListener(listener);
	}
	
	public final void setStyle(ColorTheme s){
		// The same theme means nothing needs reloading. Otherwise the shared icons are rebuilt and
		// the current state's icon is set again. state must already be set, because its ordinal is
		// read below.
		if(style != null && style == s)return;
		
		style = s;
		recycleIcons();
		loadIcons();
		button.setImageBitmap(iconCache[state.ordinal()]);
	}

	/**
	 * Progress is kept only in the downloading, waiting and paused states; any other state forces
	 * the ring to 0. While downloading, the label is the whole-number percentage, e.g. 42.7 gives
	 * "42%"; otherwise it is the state's fixed label. Reads state, so setStates must have run
	 * first.
	 */
	public final void setProgress(float progress) {
		if(state != AppState.APP_DOWNLOADING && state != AppState.APP_DOWNLOAD_WAITING && state != AppState.APP_DOWNLOAD_PAUSE){
			this.progress = 0.0f;
			progressView.setProgress(0.0f);
		}
		else
		{
			this.progress = progress;
			progressView.setProgress(progress);
		}
		String label = "";
		if(state == AppState.APP_DOWNLOADING){
			label = String.valueOf((int)this.progress) + "%";
		}else{
			label = stateLabels.get(state);
		}
		statusText.setText(label);

	}

	/**
	 * state is stored before setProgress because setProgress reads it to choose the kept progress
	 * and the label. Installed apps get the disabled background; every other state gets the
	 * normal/pressed pair.
	 */
	public final void setStates(AppState state, float progress) {
		this.state = state;
		this.progress = progress;
		setProgress(this.progress);
		button.setEnabled(true);
		if(state != AppState.APP_INSTALLED){
			button.setBackgroundDrawable("dianjin_progress_but_normal.png", "dianjin_progress_but_sel.png");
		}
		else{
			button.setBackgroundDrawable("dianjin_progress_button_disable_bg.png");
		}

		// The shared array can be null after a detach or a theme change, so it is reloaded here
		// before the ordinal lookup below.
		if(iconCache == null || iconCache[0] == null){
			iconCache = null;
			loadIcons();
		}
		button.setImageBitmap(iconCache[state.ordinal()]);
	}

	@Override
	protected final void onDetachedFromWindow() {
		// Releases the shared icons when any button leaves the window; the next setStates reloads
		// them.
		recycleIcons();
		super.onDetachedFromWindow();
	}

	private static void recycleIcons() {
		if (iconCache == null) return;

		iconCache = new Bitmap[6];
		final int len = iconCache.length;
		for (int i = 0; i < len; i++){
			if (iconCache[i] != null){
				iconCache[i].recycle();
			}
		}
		iconCache = null;
	}

	/**
	 * Loads icons 0 to 6 by formatting each index into the current theme's state-image pattern.
	 * Skipped when the array already exists.
	 */
	private void loadIcons() {
		if (iconCache != null) return;

		iconCache = new Bitmap[7];
		for (int i = 0; i < 7; i++) {
			final String imageFormat = ButtonBackgroundUtil.getButtonStyle(style).progressStateFormat;
			final String imagePath = String.format(imageFormat, String.valueOf(i));
			iconCache[i] = ButtonBackgroundUtil.loadBitmap(getContext(), imagePath);
		}
	}
	
	public final void setAppBean(AppInfo bean)
	{
		appBean = bean;
	}
}
