/*
 * submit and execute(TaskScheduler) do the same thing: they enqueue the task with null and true
 * and return the string that enqueue gives back. The two-argument execute logs the act and the
 * parser's status, or none for a null parser, and returns the parser itself.
 */
package app.core;

/**
 * Starts the offer wall's tasks on the ThreadPool and hands each request's parsed reply back to
 * its task.
 */
public final class RequestExecutor {
	public static String submit(TaskScheduler task) {
		return task.enqueue(null, true);
	}

	public static String execute(TaskScheduler task) {
		return task.enqueue(null, true);
	}

	/**
	 * The parser of a sent request, as the task's result.
	 */
	public static Object execute(ApiRequest request, ResponseParser parser) {
		return process(request, parser);
	}

	public static ResponseParser process(ApiRequest request, ResponseParser parser) {
		Logger.logDebug("RequestExecutor", "act=" + request.act + " status=" + (parser == null ? "none" : String.valueOf(parser.status)));
		return parser;
	}
}
