package ca.syberia.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateFormats {

	private DateFormats() {
	}

	/**
	 * A new format each call, as DateFormat is not thread safe.
	 * 
	 * @return ISO 8601 with milliseconds in UTC, eg 2026-12-12T07:37:07.123Z
	 */
	public static DateFormat getISO8601WithMillis() {
		// The 'Z' is a literal letter, right only because the zone is set to UTC below.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
