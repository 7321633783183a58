/*
 * Lays out equally sized items in a grid inside a single page layout that scrolls vertically, with
 * a footer view shown until the first item is added. Calls must come in order: setLP records the
 * size that both the page layout and the column count use, setItemSize then derives the columns,
 * and setFooter must run before addItem, which hides the footer. Items are placed by absolute
 * margins computed from their index, not by relative layout rules.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

// The ScrollView which holds the MovieItemViews
public final class GridScrollView extends ScrollView {

	private int layoutWidth, layoutHeight;
	private int columnCount;
	private double itemWidth, itemHeight;
	private float horizontalGapRatio = 0.3f;
	private float verticalGapRatio = 0.2f;
	public PicImageView footerView;

	public BaseLayout pageLayout = null;
	public ArrayList<BaseLayout> items = new ArrayList<BaseLayout>();

	public GridScrollView(Context context) {
		super(context);
	}

	public final void setItemSize(double width, double height) {
		itemWidth = width;
		itemHeight = height;
		// The columns must fit n items plus n-1 gaps: with width 480, item width 100 and gap ratio
		// 0.3, (480+30)/130 = 3.9 truncates to 3, because four items would need 490.
		columnCount = (int) ((layoutWidth + itemWidth * horizontalGapRatio) / ((itemWidth + itemWidth
				* horizontalGapRatio)));
	}

	public final RelativeLayout.LayoutParams getItemLayoutParams(int index) {
		final int row = index / columnCount;
		double top = 0.0;
		double left = 0.0;
		// With three columns and 100x150 items, index 4 lands in row 1, column 1, which gives left
		// 130 and top 180.
		left += (index % columnCount) * itemWidth * (1 + horizontalGapRatio);
		top += row * itemHeight * (1 + verticalGapRatio);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) itemWidth,
				(int) itemHeight);
		params.setMargins((int) left, (int) top, 0, 0);

		return params;
	}

	private final void ensurePageLayout() {
		if (pageLayout != null) {
			return;
		}

		pageLayout = new BaseLayout(getContext());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		lp.setMargins(0, 0, 0, 0);
		pageLayout.setLayoutParams(lp);
		addView(pageLayout);
	}

	// MovieItemView can be added by this convenience method
	public final void addItem(MovieItemView view) {
		ensurePageLayout();

		int index = items.size();
		view.setLayoutParams(getItemLayoutParams(index));
		items.add(view);
		pageLayout.addView(view);
		footerView.setVisibility(View.INVISIBLE);
	}

	public final void setLP(RelativeLayout.LayoutParams params) {
		super.setLayoutParams(params);
		layoutWidth = params.width;
		layoutHeight = params.height;
	}

	public final void setFooter(PicImageView view) {
		ensurePageLayout();
		footerView = view;

		RelativeLayout.LayoutParams params = pageLayout.createLayoutParams(
				0.0, 0.2775, 1.0, 0.084);
		footerView.setLayoutParams(params);
		pageLayout.addView(footerView);
		footerView.setVisibility(View.VISIBLE);
	}
}
