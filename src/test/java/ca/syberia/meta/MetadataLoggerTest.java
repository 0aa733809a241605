/*
 * Checks that metadata logging writes numbered files into the current file log's directory, that
 * setting the metadataLogging system property to "false" stops any file being written, and that no
 * more than five files are written however many writes follow. The test replaces the global log
 * with a FileLog on a temporary folder. The finally block restores the previous log and clears the
 * property so later tests see the usual state.
 */
package ca.syberia.meta;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.syberia.util.Log;
import ca.syberia.util.logging.ErrorLog;
import ca.syberia.util.logging.FileLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetadataLoggerTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void writesAtMostFiveMetadataFilesBesideTheFileLogWhenOn() throws Exception {
		// The fixture packets are installed and the cache loaded first, so the logged metadata
		// contains the STN01/ch3 label triple that the regex below expects.
		Fixture.installTwoPackets();
		MetadataFinder.getDefaultInstrumentMetadata().loadCache(null);
		File directory = m_folder.getRoot();
		ErrorLog previous = Log.getCurrentLog();
		Log.setCurrentLog(new FileLog(directory));
		try {
			System.setProperty("metadataLogging", "false");
			MetadataLogger.writeGlobalMetadata("off");
			assertFalse(new File(directory, "metadata-1.log").exists());

			System.clearProperty("metadataLogging");
			MetadataLogger.enableMetadataLoggingIfUninitialized();
			// Six writes against a limit of five: metadata-1 through metadata-5 exist afterwards,
			// but metadata-6 does not.
			for (int i = 1; i <= 6; i++) {
				MetadataLogger.writeGlobalMetadata("state " + i);
			}

			String first = new String(Files.readAllBytes(new File(directory, "metadata-1.log").toPath()),
					StandardCharsets.UTF_8);
			// Expected layout is a UTC timestamp with milliseconds, the message line, a blank
			// line, then Turtle text holding the label triple; (?s) lets .* cross newlines.
			assertTrue(first, first.matches("(?s)\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z\nstate 1\n\n"
					+ ".*<STN01/ch3> <nm:label> \"Up\" \\.\n.*"));
			assertTrue(new File(directory, "metadata-5.log").exists());
			assertFalse(new File(directory, "metadata-6.log").exists());
		} finally {
			Log.setCurrentLog(previous);
			System.clearProperty("metadataLogging");
		}
	}
}
