package app.core;

import android.content.Context;

/**
 * 异常处理接口
 *
 */
interface ErrorHandler {
	
    /**
     * 上报异常
     * @param c 上下文
     * @param cause 底层异常
     */
	public void reportError(final Context c, final Throwable cause);
}
