/*
 * Filters and formats messages through one process-wide level and one sink. Every public method
 * funnels into log, which drops messages less severe than the current level and hands the rest, as
 * one text line, to whichever ErrorLog is installed at that moment.
 */
package ca.syberia.util;

import ca.syberia.util.logging.ErrorLog;

/**
 * Static log. A message whose level is at or above the current level, ERROR being the highest,
 * goes to the current {@link ErrorLog} as one line.
 */
public class Log {

	/**
	 * Lower numbers are more severe, and a message passes when its level is no greater than
	 * s_level.
	 */
	public static final int ERROR = 0;
	public static final int WARNING = 1;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;

	/**
	 * Indexed by level, so a level outside 0 to 3 that passes the filter throws.
	 */
	private static final String[] LEVEL_NAMES = { "ERROR", "WARNING", "VERBOSE", "DEBUG" };

	private static volatile int s_level = WARNING;

	private static volatile ErrorLog s_currentLog = new ErrorLog();

	private Log() {
	}

	public static void setLevel(int level) {
		s_level = level;
	}

	public static boolean isVerbose() {
		return s_level >= VERBOSE;
	}

	public static boolean isDebug() {
		return s_level >= DEBUG;
	}

	public static ErrorLog getCurrentLog() {
		return s_currentLog;
	}

	public static void setCurrentLog(ErrorLog log) {
		s_currentLog = log;
	}

	public static void error(Object source, int code, String message, Throwable thrown) {
		log(ERROR, source, code, message, thrown);
	}

	public static void warning(Object source, int code, String message) {
		log(WARNING, source, code, message, null);
	}

	public static void warning(Object source, int code, String message, Throwable thrown) {
		log(WARNING, source, code, message, thrown);
	}

	public static void verbose(Object source, int code, String message) {
		log(VERBOSE, source, code, message, null);
	}

	public static void debug(Object source, int code, String message) {
		log(DEBUG, source, code, message, null);
	}

	private static void log(int level, Object source, int code, String message, Throwable thrown) {
		// With the default WARNING (1), verbose (2) and debug (3) messages return here.
		if (level > s_level) {
			return;
		}
		// A String source is printed as given and any other source by its class's simple name, so
		// source must be non-null, e.g. "WARNING Parser 5 bad header: java.io.IOException".
		String name = (source instanceof String) ? (String) source : source.getClass().getSimpleName();
		s_currentLog.write(LEVEL_NAMES[level] + ' ' + name + ' ' + code + ' ' + message
				+ (thrown == null ? "" : ": " + thrown));
	}
}
