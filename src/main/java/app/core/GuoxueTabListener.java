package app.core;

import android.view.View;

/**
 * Guoxue tab: hides all three grids, then shows guoxue. The view must be a ChainedButton.
 */
final class GuoxueTabListener implements View.OnClickListener {
   final MovieListView owner;

   GuoxueTabListener(MovieListView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ((ChainedButton)view).setButtonActivity(true);
      this.owner.ergeView.setVisibility(4);
      this.owner.gushiView.setVisibility(4);
      this.owner.guoxueView.setVisibility(4);
      this.owner.guoxueView.setVisibility(0);
   }
}
