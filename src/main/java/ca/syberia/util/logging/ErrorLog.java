package ca.syberia.util.logging;

/**
 * Where the lines of {@link ca.syberia.util.Log} go; this default writes them to standard error.
 */
public class ErrorLog {

	/**
	 * FileLog falls back to this when its file cannot be written.
	 */
	public void write(String line) {
		System.err.println(line);
	}
}
