package app.core;

import android.view.View;

/**
 * Sends cancel taps to the progress view's current listener, read at click time.
 */
final class CancelClickListener implements View.OnClickListener {

  final DownloadProgressView2 owner; // package-private

  CancelClickListener(DownloadProgressView2 progressView2) {
    this.owner = progressView2;
  }

  @Override
  public final void onClick(View view) {
    if (owner.listener != null) {
      owner.listener.perform();
    }
  }
}
