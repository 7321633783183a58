/*
 * A thumbnail tile for one bundled movie, made of four image layers added in drawing order: frame,
 * cover, new badge and delete mark. Both badges start hidden; setNew shows the new badge and
 * setEdit toggles the delete mark. Setting layout params records the tile size and sizes each
 * layer from fractional values.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public final class MovieItemView extends BaseLayout {

	/* 
	 * 代表此项的对应的动画文件
	 */
	InlineAssetFile item;

	/* 
	 * 第二层：显示动画封面截图
	 */
	private PicImageView cover;

	/* 
	 * 第一层：显示背景框
	 */
	private PicImageView background;

	/* 
	 * 第三层：显示动画是否是新上架
	 */
	PicImageView newBadge;

	/* 
	 * 第四层：编辑模式下的 X 提示
	 */
	private PicImageView deleteBadge;

	/* 
	 * 编辑模式
	 */
	boolean editing;

	public MovieItemView(Context context, InlineAssetFile item){
		super(context);
		this.item = item;
		editing = false;

		this.background = new PicImageView(context, "xiangkuang.png");

		this.cover = new PicImageView(context, item.localName);
		this.newBadge = new PicImageView(context, "newmovie.png");
		this.deleteBadge = new PicImageView(context, "X.png");
		this.deleteBadge.setVisibility(View.INVISIBLE);
		this.newBadge.setVisibility(View.INVISIBLE);
		addView(this.background);
		addView(this.cover);
		addView(this.newBadge);
		addView(this.deleteBadge);

		// Taps on the whole tile go to a MovieItemClickListener built with this view.
		setOnClickListener(new MovieItemClickListener(this));
	}

	public final void setNew(){
		this.newBadge.setVisibility(View.VISIBLE);
	}

	public final void setEdit(boolean edit){
		editing = edit;
		if (editing) deleteBadge.setVisibility(View.VISIBLE);
		else deleteBadge.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void setLayoutParams(RelativeLayout.LayoutParams params) {
		super.setLayoutParams(params);
		preferredWidth = params.width;
		preferredHeight = params.height;
		background.setLayoutParams(createLayoutParams(0.0, 0.0, 1.0, 1.0));
		cover.setLayoutParams(createLayoutParams(0.045, 0.065, 0.89, 0.85));
		newBadge.setLayoutParams(createLayoutParams(0.0, 0.0, 0.3, 0.3));
		deleteBadge.setLayoutParams(createLayoutParams(0.0, 0.0, 0.2, 0.2));
	}
}
