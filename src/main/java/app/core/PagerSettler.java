package app.core;

import android.support.v4.view.ViewPager;

/**
 * Calls two ViewPager helpers on the held pager, in this order.
 */
public final class PagerSettler implements Runnable {
   final ViewPager pager;

   public PagerSettler(ViewPager pager) {
      this.pager = pager;
   }

   @Override
   public final void run() {
      ViewPager.___3(this.pager);
      ViewPager viewPager = this.pager;
      viewPager.___9(viewPager.ˊ);
   }
}
