/*
 * Three public mutable status codes that each start at -1, plus the AppState enum of install and
 * download states.
 */
package app.core;

public final class AppStatusCodes {
	
	public static int defaultStatusCode = -1;
	public static int secondaryStatusCode = -1;
	public static int tertiaryStatusCode = -1;
	
	/**
	 * 应用安装状态
	 */
	public enum AppState {
		APP_NOT_INSTALLED, APP_INSTALLED, APP_CAN_UPDATE, APP_DOWNLOAD_PAUSE, APP_DOWNLOADING, APP_DOWNLOADED_NOT_INSTALL, APP_DOWNLOAD_WAITING
		;
	}
}
