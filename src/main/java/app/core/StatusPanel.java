/*
 * Builds the status layers of an offer list inside one FrameLayout: the list view passed to
 * addListView, a loading view and a network-error view, each filling the frame. The loading and
 * error views are created on first use and reused afterwards. Each is shown by bringing it to the
 * front and making it visible, so the frame's child order decides which layer is seen. Tapping the
 * error view's central area runs RefreshClickListener, which calls hideError to make that view
 * INVISIBLE.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.ui.widget.xlist.XListView;

public class StatusPanel {
	/**
	 * 内容容器
	 */
	protected FrameLayout container;
	/**
	 * 加载视图
	 */
	View progressView;
	/**
	 * 错误视图
	 */
	View errorView;
	/**
	 * 错误视图监听器
	 */
	private View.OnClickListener retryListener = new RefreshClickListener(this);
	/**
	 * Context 上下文
	 */
	protected Context context;

	/**
	 * The frame starts empty, and views join it in call order, with later ones drawn on top.
	 */
	public StatusPanel(OfferAppActivity context) {
		this.context = context;
		// 实例化内容容器
		this.container = new FrameLayout(context);
	}

	/**
	 * 创建错误信息提示视图
	 */
	void buildErrorView() {
		// Built once; a later failure shows the same view again.
		if (errorView != null) {
			// On reuse, bringToFront puts the error view above the list and the loading view
			// again.
			errorView.bringToFront();
			errorView.setVisibility(View.VISIBLE);
			return;
		}
		// 最外围LinearLayout
		LinearLayout errorLayout = new LinearLayout(context);
		errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		errorLayout.setOrientation(LinearLayout.VERTICAL);
		// Blocking descendant focus keeps the message and refresh texts from taking focus.
		errorLayout
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// 中部可点击的LinearLayout
		LinearLayout clickableLayout = new LinearLayout(context);
		clickableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The whole white centre area takes the click, not just the refresh text, and it gets
		// retryListener further down.
		clickableLayout.setClickable(true);
		clickableLayout.setGravity(Gravity.CENTER);
		clickableLayout.setOrientation(LinearLayout.VERTICAL);
		clickableLayout.setBackgroundColor(Color.WHITE);
		TextView messageView = new TextView(context);
		// 错误信息图片
		messageView
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Drawable noDataDrawable = ButtonBackgroundUtil.loadDrawable(context,
				"dianjin_none_data.png");
		// setCompoundDrawables uses the bounds as given, so they are set to 133×100 dp here; at
		// density 2 that is 266×200 px.
		noDataDrawable.setBounds(
				0,
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133.0F, context
						.getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, context
						.getResources().getDisplayMetrics()));
		messageView.setCompoundDrawables(null, noDataDrawable, null, null);
		messageView.setGravity(Gravity.CENTER);
		messageView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8.0F, context.getResources().getDisplayMetrics()));
		// The cast truncates the pixel value, so 20 dp at density 2.625 gives 52.5, which becomes
		// 52 px on each side.
		int messagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, context
				.getResources().getDisplayMetrics());
		messageView.setPadding(messagePadding, messagePadding, messagePadding, messagePadding);
		messageView.setTextColor(Color.parseColor("#969696"));
		messageView.setTextSize(18.0F);
		messageView.setText("网络不给力，请稍候重试");
		clickableLayout.addView(messageView);
		TextView refreshView = new TextView(context);
		refreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		refreshView.setTextSize(18.0F);
		refreshView.setTextColor(Color.parseColor("#0099ff"));
		int refreshPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, context
				.getResources().getDisplayMetrics());
		refreshView.setPadding(refreshPadding, refreshPadding, refreshPadding, refreshPadding);
		refreshView.setText("点击刷新");
		clickableLayout.addView(refreshView);
		clickableLayout.setOnClickListener(retryListener);
		errorLayout.addView(clickableLayout);
		// Stored before it is added, so the next call to this method reuses this view instead of
		// building another.
		errorView = errorLayout;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// Added last, so the error view covers the list and any loading view already in the frame.
		this.errorView.setVisibility(View.VISIBLE);
		this.container.addView(this.errorView, layoutParams);

	}

	/**
	 * 创建加载视图
	 */
	private void buildProgressView() {
		// LinearLayout 作为最顶层容器
		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置布局属性
		topLayout.setLayoutParams(layoutParams);
		topLayout.setGravity(Gravity.CENTER); // 内容居中
		topLayout.setOrientation(LinearLayout.VERTICAL); // 垂直显示
		// 阻止布局聚焦
		topLayout
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// The spinner-and-text row wraps its content and is centred by topLayout's CENTER gravity.
		topLayout
				.addView(createProgressBarLayout());
		// Kept in the field, so showProgress builds this view only once.
		this.progressView = topLayout;
		// 设置FrameLayout 布局
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.CENTER;
		this.container.addView(this.progressView, frameParams);
	}

	/**
	 * 添加列表视图
	 */
	protected final void addListView(XListView listView) {
		// The list fills the frame, and status views added after it draw above it.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.container.addView(listView, layoutParams);
	}

	/**
	 * @return 返回内容容器
	 */
	public final FrameLayout getContainer() {
		return this.container;
	}

	/**
	 * 显示加载视图
	 */
	public final void showProgress() {
		Logger.logDebug("progress", "showProgress");
		// The loading view is built on the first call and only raised and shown after that.
		// Nothing here hides the error view, so whichever view was raised last stays on top.
		if (this.progressView == null) {
			buildProgressView();
		}
		this.progressView.bringToFront();
		this.progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏错误视图
	 */
	public void hideError() {
		// Does nothing before the error view has been built. The view stays in the frame and only
		// turns INVISIBLE, so buildErrorView can show it again.
		if (this.errorView != null) {
			this.errorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 创建加载图片和“加载中”文字视图
	 */
	private LinearLayout createProgressBarLayout() {
		LinearLayout progressLayout = new LinearLayout(context);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A failure to load the background is only logged, and the row is still built without it.
		try {
			progressLayout
					.setBackgroundDrawable(DrawableLoader.load(
							context, "dianjin_progress_bg.9.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressLayout.addView(new ProgressBar(context),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Centred vertically, the text lines up with the spinner.
		progressLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 5 dp of horizontal padding separates the text from the spinner and from the background's
		// edge.
		textView.setPadding(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, context
						.getResources().getDisplayMetrics()),
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, context
						.getResources().getDisplayMetrics()),
				0);
		textView.setTextSize(15.0F);
		textView.setTextColor(Color.WHITE);
		textView.setText("努力加载中...");
		progressLayout.addView(textView);
		return progressLayout;
	}
}
