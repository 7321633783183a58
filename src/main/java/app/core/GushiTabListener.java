/*
 * A click on this tab calls setButtonActivity(true) on the clicked button and leaves gushiView as
 * the only visible grid of the three in MovieListView.
 */
package app.core;

import android.view.View;

final class GushiTabListener implements View.OnClickListener {
   final MovieListView owner;

   GushiTabListener(MovieListView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      ((ChainedButton)view).setButtonActivity(true);
      this.owner.ergeView.setVisibility(View.INVISIBLE);
      this.owner.gushiView.setVisibility(View.INVISIBLE);
      this.owner.guoxueView.setVisibility(View.INVISIBLE);
      this.owner.gushiView.setVisibility(View.VISIBLE);
   }
}
