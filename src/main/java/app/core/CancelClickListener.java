/*
 * Forwards a view click to the owning DownloadOverlayView's listener by calling its perform
 * method, and ignores the click while that listener is null.
 */
package app.core;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

  final DownloadOverlayView owner; // package-private

  CancelClickListener(DownloadOverlayView progressView) {
    this.owner = progressView;
  }

  @Override
  public final void onClick(View view) {
    if (owner.listener != null) {
      owner.listener.perform();
    }
  }
}
