package ca.syberia.util.progress;

import ca.syberia.util.Log;

/**
 * Progress of a task in percent. A child monitor passes its gains on to its parent, scaled by
 * the share of the parent's task that it stands for.
 */
public class ProgressMonitor {

	private final String m_name;
	private final ProgressMonitor m_parent;
	private final float m_share;
	private int m_numIncrements;
	private float m_progress;

	public ProgressMonitor(String name) {
		this(name, null, 100.0F);
	}

	/**
	 * @param parent monitor to report to, may be null
	 * @param share percent of the parent's task that this one stands for
	 */
	public ProgressMonitor(String name, ProgressMonitor parent, float share) {
		m_name = name;
		m_parent = parent;
		m_share = share;
	}

	public synchronized void setNumIncrements(int numIncrements) {
		m_numIncrements = numIncrements;
	}

	public void increment(Object source, boolean log) {
		// Each call adds an equal step: with 4 increments, 25 points; with none set the step is
		// infinite.
		advance(getProgress() + 100.0F / m_numIncrements);
		if (log) {
			Log.verbose(source, 0, m_name + ": " + getProgress() + '%');
		}
	}

	public void setDone(Object source) {
		setDone(source, Log.VERBOSE, null);
	}

	public void setDone(Object source, int level, String message) {
		// Jumps to 100 however many increments were made, so the parent gets the rest of the
		// share.
		advance(100.0F);
		String text = m_name + " done" + (message == null ? "" : ": " + message);
		// Any level other than the three named is logged as debug.
		switch (level) {
		case Log.ERROR:
			Log.error(source, 0, text, null);
			break;
		case Log.WARNING:
			Log.warning(source, 0, text);
			break;
		case Log.VERBOSE:
			Log.verbose(source, 0, text);
			break;
		default:
			Log.debug(source, 0, text);
		}
	}

	/**
	 * @return the progress in percent
	 */
	public synchronized float getProgress() {
		return m_progress;
	}

	private void advance(float progress) {
		float gain;
		// Gain is taken and stored under this monitor's lock, and the parent is updated outside
		// it, so one lock is held at a time.
		synchronized (this) {
			gain = progress - m_progress;
			m_progress = progress;
		}
		if (m_parent != null) {
			// Scaled by share: a gain of 20 points in a child with a 50% share adds 10 points to
			// its parent.
			m_parent.advance(m_parent.getProgress() + gain * m_share / 100.0F);
		}
	}
}
