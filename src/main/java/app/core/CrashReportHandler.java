/*
 * Sends each non-null uncaught throwable to reporter.reportError with the stored context, or logs
 * a warning when it is null, then passes it on to defaultHandler when one is set.
 */
package app.core;

import android.content.Context;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

  ErrorHandler reporter;

  Context context;

  Thread.UncaughtExceptionHandler defaultHandler;

  public CrashReportHandler() {
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {

    if (null == ex) {
      AgentLog.logWarning("MobclickAgent", "Exception is null in handleException");
    } else {
      reporter.reportError(context, ex);
    }

    if (null != defaultHandler) {
      defaultHandler.uncaughtException(thread, ex);
    }

  }

}
