/*
 * Checks that a child ProgressMonitor reports its share of progress to its parent, and that Log
 * writes only messages at or above its current level. The logging test swaps in a capturing log.
 * Its finally block sets the level back to WARNING and restores the previous log.
 */
package ca.syberia.util;

import static org.junit.Assert.assertEquals;

import ca.syberia.util.logging.ErrorLog;
import ca.syberia.util.progress.ProgressMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilTest {

	@Test
	public void aChildMonitorPassesItsShareOfProgressToItsParent() {
		ProgressMonitor parent = new ProgressMonitor("parent");
		// The child owns 50 of the parent's progress; with 4 increments, one step is 25% of the
		// child, which is 25 × 50 / 100 = 12.5 in the parent.
		ProgressMonitor child = new ProgressMonitor("child", parent, 50.0F);
		child.setNumIncrements(4);

		child.increment(this, false);
		assertEquals(25.0F, child.getProgress(), 0.001F);
		assertEquals(12.5F, parent.getProgress(), 0.001F);

		child.setDone(this);
		assertEquals(50.0F, parent.getProgress(), 0.001F);
	}

	@Test
	public void logWritesOnlyMessagesAtOrAboveItsLevel() {
		final List<String> lines = new ArrayList<String>();
		ErrorLog previous = Log.getCurrentLog();
		Log.setCurrentLog(new ErrorLog() {
			@Override
			public void write(String line) {
				lines.add(line);
			}
		});
		try {
			// At WARNING, the verbose line is dropped; the warning is kept with its cause appended
			// after ": ".
			Log.verbose("Source", 3, "hidden");
			Log.warning(this, 4, "shown", new IOException("cause"));
			Log.setLevel(Log.VERBOSE);
			Log.verbose("Source", 5, "shown");
			Log.debug("Source", 6, "hidden");
			// Each line is the level, then the source (a String as given, an object as its simple
			// class name), then the number and the message.
			assertEquals(Arrays.asList("WARNING UtilTest 4 shown: java.io.IOException: cause", "VERBOSE Source 5 shown"),
					lines);
		} finally {
			Log.setLevel(Log.WARNING);
			Log.setCurrentLog(previous);
		}
	}
}
