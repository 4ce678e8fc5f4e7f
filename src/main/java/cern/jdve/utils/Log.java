package cern.jdve.utils;

/**
 * Tailored logger. Logging is enabled by default; the system property "jdve.debug"
 * is only consulted when logging is not enabled by default.
 *
 */
public class Log {

	private	static boolean enabled = true;

	static {
		// Because enabled starts as true, this property check never changes the result.
		if (!enabled) enabled = "true".equals(System.getProperty("jdve.debug"));
	}

	private Log() {
		// private constructor
	}

	/**
	 * Prints an empty message, information about the source method is shown.
	 */
	public static void log() {
		if (enabled)
			print(formatMessage(""));
	}

	/**
	 * Prints a message, information about the source method is shown.
	 */
	public static void log(String msg) {
		if (enabled)
			print(formatMessage(msg));
	}

	/**
	 * Prints a message, information about the source method is shown, and the nested exception
	 */
	public static void log(String msg, Throwable t) {
		if (enabled) {
			print(formatMessage(msg));
			if (t != null)
				t.printStackTrace();
		}
	}

	/**
	 * @return Whether logging is enabled.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	private static void print(String msg) {
		System.out.println(msg);
	}

	private static String formatMessage(String msg) {
		// Index 2 skips formatMessage and the public log method, so the frame describes the caller
		// of Log.log.
		StackTraceElement ste = new Throwable().getStackTrace()[2];

		String className = ste.getClassName();
		int dotIndex = className.lastIndexOf('.');
		if (dotIndex >= 0)
			className = className.substring(dotIndex + 1);

		return new StringBuilder("<").append(Thread.currentThread().getName()).append("> ")
				.append(className).append(".").append(ste.getMethodName()).append("[:").append(ste.getLineNumber()).append("] => ")
				.append(msg).toString();
	}
}
