/*
 * Runs a program without a shell and reports whether it exits with status zero. The trimmed
 * command is split on whitespace, so "ls  -l" gives ls and -l, and quotes or pipes stay literal.
 * Any failure, including a null command or an interrupted wait, gives false.
 */
package app.core;

/**
 * Runs a shell command and waits for it; false when it cannot run or fails.
 */
final class ShellUtil {
	static boolean execCommand(String command) {
		try {
			return Runtime.getRuntime().exec(command.trim().split("\\s+")).waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
