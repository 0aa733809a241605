package ca.syberia.util.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends the log's lines to error.log in a directory. A line that cannot be written goes to
 * standard error instead.
 */
public class FileLog extends ErrorLog {

	private final File m_directory;

	public FileLog(File directory) {
		m_directory = directory;
	}

	public File getDirectory() {
		return m_directory;
	}

	@Override
	public synchronized void write(String line) {
		// Opened in append mode and closed after each line, so nothing is left open between
		// writes.
		try (Writer writer = new OutputStreamWriter(
				new FileOutputStream(new File(m_directory, "error.log"), true), StandardCharsets.UTF_8)) {
			writer.write(line + System.lineSeparator());
		} catch (IOException e) {
			// The line is kept on standard error rather than lost.
			super.write(line);
		}
	}
}
