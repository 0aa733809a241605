package ca.syberia.meta;

import ca.syberia.rdf.turtle.TurtleWriter;
import ca.syberia.util.DateFormats;
import ca.syberia.util.Log;
import ca.syberia.util.logging.ErrorLog;
import ca.syberia.util.logging.FileLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The MetadataLogger writes out Global Metadata state files to help diagnose
 * problems with Global Metadata.  
 * 
 *
 */

public class MetadataLogger {

	private static final String PROPERTY_NAME_FOR_SHOULD_LOG_METADATA = "metadataLogging";

	private static final int MAX_METADATA_FILES_TO_WRITE = 5;

	private static final String CLASS_NAME = MetadataLogger.class
			.getSimpleName();

	private static AtomicInteger s_nextMetadataFileNumber = new AtomicInteger(0);

	private MetadataLogger() {
	}

	/**
	 * Write out metadata state to log file.  Method only can be invoked 
	 * <code>MAX_METADATA_FILES_TO_WRITE</code> times in an instance of the JVM.
	 * 
	 * The log files are written to the directory that the currently 
	 * active error log file is in.  The file names are of the form
	 * "metadata-N.log" where N ranges from 1 to MAX_METADATA_FILES_TO_WRITE. 
	 * 
	 * Method does nothing if the system property <tt>metadataLogging</tt> is not
	 * set to true.
	 * 
	 * @param message
	 *            Message to append in metadata file.
	 */
	public static void writeGlobalMetadata(String message) {
		if (isMetadataLoggingOn() == false) {
			return;
		}

		// Quick check, but be prepared to catch files we are not going to write
		if (s_nextMetadataFileNumber.get() >= MAX_METADATA_FILES_TO_WRITE) {
			return;
		}
		// The number is reserved before any file work, so a failed write still uses up one of the
		// five slots.
		int fileNumber = s_nextMetadataFileNumber.incrementAndGet();
		// With a limit of 5, at most metadata-1.log through metadata-5.log are ever created; later
		// calls return here.
		if (fileNumber > MAX_METADATA_FILES_TO_WRITE) {
			return;
		}

		File metadataFile = null;
		FileOutputStream outputStream = null;
		try {
			metadataFile = getMetadataFile(fileNumber);
			outputStream = new FileOutputStream(metadataFile);
			DataOutputStream dataOutputStream = new DataOutputStream(
					outputStream);
			writeMetadataFile(dataOutputStream, message);
		} catch (IOException e) {
			Log.warning(CLASS_NAME, 1, "Unable to write metadata to file "
					+ metadataFile, e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.warning(CLASS_NAME, 2, "Error closing metadata file "
							+ metadataFile, e);
				}
			}
		}
	}

	public static void enableMetadataLoggingIfUninitialized() {
		// Only fills in a missing property, so an explicit "false" set earlier still turns logging
		// off.
		if (System.getProperty(PROPERTY_NAME_FOR_SHOULD_LOG_METADATA) == null) {
			System.setProperty(PROPERTY_NAME_FOR_SHOULD_LOG_METADATA, Boolean
					.toString(true));
		}
	}

	private static boolean isMetadataLoggingOn() {
		// Any value other than a case-insensitive "true" counts as off.
		return Boolean.valueOf(System.getProperty(
				PROPERTY_NAME_FOR_SHOULD_LOG_METADATA, Boolean
						.toString(false)));
	}

	private static File getMetadataFile(int fileNumber) {
		File directory = null;
		ErrorLog currentLog = Log.getCurrentLog();
		if (currentLog instanceof FileLog) {
			FileLog fileLog = (FileLog) currentLog;
			directory = fileLog.getDirectory();
		} else {
			// Falls back to the working directory when the current log is not file based.
			directory = new File(".");
		}
		
		return new File(directory, "metadata-" + fileNumber + ".log"); 
	}

	private static void writeMetadataFile(DataOutputStream dataOutputStream,
			String message) throws IOException {
		String timestamp = DateFormats.getISO8601WithMillis().format(
				System.currentTimeMillis());

		// writeBytes keeps only the low byte of each char, so non-ASCII text in the message is not
		// written intact.
		dataOutputStream.writeBytes(timestamp + "\n" + message + "\n\n");

		GlobalMetadata globalMetadata = MetadataFinder.getGlobal();
		if (globalMetadata != null) {
			TurtleWriter turtleWriter = new TurtleWriter(false);
			turtleWriter.write(MetadataFinder.getGlobal(),
					dataOutputStream);
		}
	}
}
