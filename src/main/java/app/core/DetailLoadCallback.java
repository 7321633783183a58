/*
 * Fills the detail screen once app details arrive. On result 0 with a non-null AppInfo, it shows
 * the icon, appends the date, builds the screenshot gallery and its indicator, and sets up the
 * short and full introduction text. On any other result it shows the load-failed view instead. The
 * loading view is hidden in every case.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nd.dianjin.activity.DetailActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 游戏详情页面回调逻辑
 * 
 *
 */
public final class DetailLoadCallback extends ItemCallback {
	final DetailActivity activity;

	public DetailLoadCallback(DetailActivity a) {
		activity = a;
	}

	@Override
	public final void onItemSelected(int result, Object obj) {
		final AppInfo bean = (AppInfo) obj;
		if (activity.loadingView != null)activity.loadingView.setVisibility(View.INVISIBLE);
		if (result == 0) {
			if (bean != null) {
				final AsyncImageLoader imageLoader = AsyncImageLoader.getInstance(activity, "dianjin_default_img.png");
				final String iconUrl = bean.iconUrl;
				final ImageView icon = DetailActivity.getDetailView(activity).iconView;
				// A cached bitmap is set directly, after cancelling any pending download for this
				// URL and view. Otherwise the loader fetches the icon and displays it.
				final Bitmap cache = imageLoader.getBitmap(iconUrl);
				if (cache == null){
					imageLoader.display(iconUrl, icon);
				}else{
					AsyncImageLoader.cancelPotentialDownload(iconUrl, icon);
					icon.setImageBitmap(cache);
				}

				DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
				format.setGroupingSize(3);
				DetailActivity.getDetailView(activity).dateView.append(bean.appTime);

				final List<String> screenshots = bean.screenshots;
				final int len = screenshots.size();
				final GalleryAdapter adapter = new GalleryAdapter(activity, screenshots.toArray(new String[len]));
				DetailActivity.getDetailView(activity).screenshotGallery.setAdapter(adapter);
				
				// The short text is the first 80 characters, so a 200-character introduction shows
				// characters 0–79. Shorter text is used whole.
				int shortLen = bean.introduce.length();
				if(bean.introduce.length() > 80)shortLen = 80;
				DetailActivity.getDetailView(activity).shortCommentView.setText(bean.introduce.substring(0, shortLen));

				DetailActivity.getDetailView(activity).fullCommentView.setText(bean.introduce);

				// Under 80 characters, only the full text shows and the expand button is hidden.
				// At 80 or more, the truncated text and the expand button show. Exactly 80
				// characters therefore still shows the expand button.
				if(bean.introduce.length() < 80){
					DetailActivity.getDetailView(activity).expandButton.setVisibility(View.GONE);
					DetailActivity.getDetailView(activity).shortCommentView.setVisibility(View.GONE);
					DetailActivity.getDetailView(activity).fullCommentView.setVisibility(View.VISIBLE);
				}else{
					DetailActivity.getDetailView(activity).expandButton.setVisibility(View.VISIBLE);
					DetailActivity.getDetailView(activity).shortCommentView.setVisibility(View.VISIBLE);
					DetailActivity.getDetailView(activity).fullCommentView.setVisibility(View.GONE);
				}
				DetailActivity.getDetailView(activity).indicatorView.setCount(bean.screenshots.size());
			}
		} else {
			// The failure view is created on first use, then brought to the front so it covers the
			// other content.
			if (activity.loadFailedView == null)activity.initLoadFailedView();
			activity.loadFailedView.bringToFront();
			activity.loadFailedView.setVisibility(View.VISIBLE);
		}
	}
}
