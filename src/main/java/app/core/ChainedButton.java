/*
 * An image button linked both ways through parent and next. Activating one shows activePic and
 * deactivates every button reachable along the chain in either direction, so at most one is
 * active. Deactivating only switches back to normalPic.
 */
package app.core;

import android.content.Context;

/**
 * 自带背景的链表结构的按钮
 *
 */
public final class ChainedButton extends PicImageView {

	public String activePic;
	public String normalPic;
	public ChainedButton parent;
	public ChainedButton next;
	private boolean activated = false;

	public ChainedButton(Context c, String pic) {
		super(c, pic);
		this.normalPic = pic;
	}
	
	public final void setButtonActivity(boolean activity){
		activated = activity;
		if (activated) {
			setPic(activePic);
		} else {
			this.setPic(normalPic);
		}
		if (activity) {// 设为激活状态时，链上的其余按钮设为未激活
			ChainedButton temp = this;
			// These calls pass false, so they never walk the chain again and the recursion stops
			// after one step.
			while ( (temp = temp.next) != null) {
				temp.setButtonActivity(false);
			}
			temp = this;
			while ((temp = temp.parent) != null) {
				temp.setButtonActivity(false);
			}
		}
	}
}
