/*
 * Builds the app detail screen entirely in code. At the top is a themed toolbar with a back
 * button. Below it is a scrolling body with an icon, a title, version and date labels, a
 * description area that can switch between short and full text, and a screenshot gallery with a
 * page indicator. A download bar is pinned at the bottom. Every widget is created in the
 * constructor, and the ones that other code fills in later are exposed as public fields. The view
 * listens to its own gallery so that the indicator follows the selected screenshot.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.dianjin.activity.DetailActivity;

/**
 * 详情页视图. 其中包含一个工具条,软件截图展示Gallery,下载按钮等.
 * 
 */
public final class DetailPageView extends LinearLayout implements AdapterView.OnItemSelectedListener {

	/**
	 * Theme chosen from the style index; it drives the toolbar background, the back button, the
	 * expand link colour and the download bar.
	 */
	private OfferSdk.ColorTheme pageType;

	public GalleryAdapter galleryAdapter;

	public Button backButton;
	public TextView shortCommentView;
	public TextView fullCommentView;
	public TextView expandButton;
	public TextView titleView;
	public TextView versionView;
	public TextView dateView;
	public ImageView iconView;
	public DownloadButton bottomBar;
	public Gallery screenshotGallery;
	public IndicatorView indicatorView;

	public DetailPageView(DetailActivity context, int style) {
		super(context);
		// style is used as an ordinal of OfferSdk.ColorTheme, so a value outside its range throws
		// ArrayIndexOutOfBoundsException.
		pageType = OfferSdk.ColorTheme.values()[style];

		// The root fills its parent and stacks the toolbar, the scroll body and the bottom bar
		// vertically, in the order they are added.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(params);

		RelativeLayout toolbar = new RelativeLayout(getContext());
		Drawable background = ButtonBackgroundUtil.loadDrawable(getContext(),
				ButtonBackgroundUtil.getButtonStyle(pageType).navbarImage);
		toolbar.setBackgroundDrawable(background);
		// The toolbar is 46dp high, converted to pixels for the current screen density; at a
		// density of 2.0 it is 92 px.
		toolbar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						46, getContext().getResources().getDisplayMetrics())));

		backButton = ButtonFactory.createButton(ButtonFactory.ButtonType.BACK, pageType);
		backButton.setId(300007);

		TextView toolbarTitle = TextViewFactory.createTitleView();
		toolbarTitle.setText("软件详情");
		toolbar.addView(backButton);
		toolbar.addView(toolbarTitle);
		this.addView(toolbar);

		ScrollView parent = new ScrollView(getContext());
		parent.setId(300006);
		LayoutParams scrollLayoutParams = new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		parent.setBackgroundColor(Color.WHITE);
		// Weight 1 lets the scroll view shrink to the height left over by the toolbar and the
		// bottom bar, so the bottom bar stays on screen however long the content is.
		scrollLayoutParams.weight = 1f;
		parent.setLayoutParams(scrollLayoutParams);

		LinearLayout scrollContentView = createLinearLayout(LinearLayout.VERTICAL);

		LinearLayout titleLayout = createLinearLayout(LinearLayout.HORIZONTAL);

		iconView = new ImageView(getContext());
		// The icon is a fixed 65dp square with 10dp margins on every side. FIT_XY stretches any
		// image to that square.
		LayoutParams iconParams = new LayoutParams((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getContext()
						.getResources().getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getContext()
						.getResources().getDisplayMetrics()));
		iconView.setId(300005);
		iconParams.setMargins((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
						.getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()));
		// The default picture is set as the background, so it stays behind any image set on
		// iconView later.
		iconView.setBackgroundDrawable(ButtonBackgroundUtil.loadDrawable(
				getContext(), "dianjin_default_img.png"));
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setLayoutParams(iconParams);
		LinearLayout titleModuleLayout = createLinearLayout(LinearLayout.VERTICAL);
		// The cast holds because createLinearLayout always assigns LinearLayout.LayoutParams.
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleModuleLayout
				.getLayoutParams();
		// Weight 1 gives the title column all the width beside the icon; its right margin is 0,
		// unlike the other three sides.
		titleParams.weight = 1f;
		titleParams.setMargins((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
						.getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()), 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						10, getContext().getResources().getDisplayMetrics()));
		titleModuleLayout.setLayoutParams(titleParams);
		// The theme colour is used below only for the expand link.
		int textColor = ButtonBackgroundUtil.getButtonStyle(pageType).themeColor;

		this.titleView = TextViewFactory
				.createView(TextViewFactory.ViewType.DETAIL_MODULE_TITLE);
		titleView.setId(300004);

		titleModuleLayout.addView(titleView);

		// These labels start with only their prefix text; a later setText on them replaces the
		// prefix rather than appending to it.
		versionView = createLabel("版本:");

		dateView = createLabel("更新日期:");

		titleModuleLayout.addView(versionView);
		titleModuleLayout.addView(dateView);

		// A grey divider between the header row and the body; its height of 1 is in raw pixels,
		// not dp.
		View dividerView = new View(getContext());
		dividerView.setBackgroundColor(Color.parseColor("#666666"));
		dividerView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1));

		LinearLayout textContent = new LinearLayout(getContext());
		LinearLayout.LayoutParams textContentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textContent.setOrientation(LinearLayout.VERTICAL);
		textContentLayoutParams.setMargins((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
						.getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
						.getResources().getDisplayMetrics()));

		TextView moduleTitle = TextViewFactory
				.createView(TextViewFactory.ViewType.DETAIL_MODULE_TITLE);
		moduleTitle.setText("软件介绍");

		// The short and full description views share one FrameLayout, so they occupy the same
		// place. The 20dp right padding applies to both.
		FrameLayout commentTextViewParent = new FrameLayout(getContext());
		commentTextViewParent.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		commentTextViewParent.setPadding(0, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext()
						.getResources().getDisplayMetrics()), 0);

		// As built, the short text is visible and the full text is GONE, so only one of them takes
		// space at a time.
		this.shortCommentView = createCommentView();
		shortCommentView.setId(10103);
		shortCommentView.setVisibility(View.VISIBLE);
		this.fullCommentView = createCommentView();

		fullCommentView.setId(10104);
		fullCommentView.setVisibility(View.GONE);

		commentTextViewParent.addView(shortCommentView);
		commentTextViewParent.addView(fullCommentView);

		// The expand link starts GONE and has no click listener in this class; showing it and
		// handling its taps rest with whatever code holds this view.
		expandButton = new TextView(getContext());
		expandButton.setTextSize(14);
		expandButton.setId(300011);
		expandButton.setText("+展开");
		expandButton.setTextColor(textColor);
		expandButton.setGravity(Gravity.CENTER);
		expandButton.setTextSize(14);
		expandButton.setVisibility(View.GONE);
		expandButton.setClickable(true);
		LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT gravity in the vertical textContent column right-aligns the link under the
		// description.
		expandParams.gravity = Gravity.RIGHT;
		expandParams.setMargins(0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
						.getDisplayMetrics()), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext()
						.getResources().getDisplayMetrics()), 0);
		expandButton.setLayoutParams(expandParams);

		textContent.setLayoutParams(textContentLayoutParams);
		textContent.addView(moduleTitle);
		textContent.addView(commentTextViewParent);
		textContent.addView(expandButton);

		// Load screenshot Gallery
		LinearLayout displayContainer = new LinearLayout(getContext());
		LinearLayout.LayoutParams displayContainerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		displayContainer.setOrientation(LinearLayout.VERTICAL);
		displayContainer.setLayoutParams(displayContainerLayoutParams);

		TextView displayTitle = TextViewFactory
				.createView(TextViewFactory.ViewType.DETAIL_MODULE_TITLE);
		displayTitle.setText("软件截图");

		// A SwipeGallery is used through the Gallery type. It gets 60dp spacing between items and
		// is centred horizontally.
		screenshotGallery = new SwipeGallery(this.getContext());
		LinearLayout.LayoutParams galleryLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		galleryLayoutParams.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources()
						.getDisplayMetrics());
		screenshotGallery.setLayoutParams(galleryLayoutParams);
		screenshotGallery.setSpacing((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources()
						.getDisplayMetrics()));
		screenshotGallery.setGravity(Gravity.CENTER_HORIZONTAL);
		// Selecting a screenshot calls onItemSelected, which moves the indicator.
		screenshotGallery.setOnItemSelectedListener(this);

		// The adapter is created with null as its second argument; the public galleryAdapter field
		// gives other code access to it.
		galleryAdapter = new GalleryAdapter(getContext(), null);
		screenshotGallery.setAdapter(galleryAdapter);

		indicatorView = new IndicatorView(getContext());
		LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorLayoutParams.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
						.getDisplayMetrics());
		indicatorView.setLayoutParams(indicatorLayoutParams);

		displayContainer.addView(displayTitle);
		displayContainer.addView(screenshotGallery);
		displayContainer.addView(indicatorView);

		// The screenshot block sits inside textContent below the expand link, so it shares
		// textContent's 10dp margins.
		textContent.addView(displayContainer);

		// The order of the addView calls fixes the order on screen: the header row (icon, then
		// title column), then the divider, then the text and screenshots.
		titleLayout.addView(iconView);
		titleLayout.addView(titleModuleLayout);
		scrollContentView.addView(titleLayout);
		scrollContentView.addView(dividerView);
		scrollContentView.addView(textContent);

		parent.addView(scrollContentView);

		this.addView(parent);

		// The bottom bar is added last with a fixed height of 45dp, so it sits below the weighted
		// scroll view.
		bottomBar = new DownloadButton(getContext(), pageType);
		this.addView(bottomBar, new LayoutParams(LayoutParams.FILL_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						45, getContext().getResources().getDisplayMetrics())));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The gallery's selected position is passed unchanged, so the gallery and the indicator
		// share the same indexing from 0.
		indicatorView.setSelection(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Every view made here gets ID 10103; the constructor then overrides the ID, giving 10103 to
	 * the short view and 10104 to the full view. The text is grey, the width is full and the
	 * height wraps the text.
	 */
	private TextView createCommentView() {
		TextView commentText = new TextView(getContext());
		commentText.setId(10103);
		commentText.setClickable(true);
		commentText.setTextColor(Color.parseColor("#666666"));
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		commentText.setLayoutParams(layoutParams);
		return commentText;
	}

	/**
	 * Always assigns LinearLayout.LayoutParams with full width and wrapped height; the constructor
	 * casts getLayoutParams() on that assumption.
	 */
	private LinearLayout createLinearLayout(int orientation) {
		LinearLayout view = new LinearLayout(getContext());
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		view.setOrientation(orientation);
		return view;
	}

	/**
	 * Builds a grey label sized to its text, with a 5dp bottom margin, for the version and date
	 * rows in the title column.
	 */
	private TextView createLabel(String titleText) {
		LinearLayout.LayoutParams dateViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateViewParams.bottomMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources()
						.getDisplayMetrics());

		int textColor = Color.parseColor("#666666");
		TextView titleLabel = new TextView(getContext());
		titleLabel.setLayoutParams(dateViewParams);
		titleLabel.setTextColor(textColor);
		titleLabel.setText(titleText);
		return titleLabel;
	}
}
