package ca.syberia.field;

/**
 * Identifies a band of an instrument, as text {@code //<instrument>/<band name>}; the band name
 * may hold '/', eg {@code //STN01/Foo/meta}.
 */
public final class BandId {

	private final String m_text;
	private final InstrumentId m_dataSource;
	private final NmxField m_bandName;

	private BandId(String text, InstrumentId dataSource, NmxField bandName) {
		m_text = text;
		m_dataSource = dataSource;
		m_bandName = bandName;
	}

	/**
	 * @throws IllegalArgumentException when the text is not of the form //instrument/band
	 */
	public static BandId get(String text) {
		// The search starts after the leading "//". slash < 3 rejects a missing slash and an empty
		// instrument name; the last test rejects an empty band name. Eg "//STN01/TimeSeries1"
		// gives slash 7, instrument STN01 and band TimeSeries1.
		int slash = text.indexOf('/', 2);
		if (!text.startsWith("//") || slash < 3 || slash == text.length() - 1) {
			throw new IllegalArgumentException("Not a band id: " + text);
		}
		return new BandId(text, InstrumentId.get(text.substring(2, slash)),
				NmxFieldFactory.loadResource(text.substring(slash + 1)));
	}

	public static BandId get(InstrumentId dataSource, NmxField bandName) {
		return get("//" + dataSource + '/' + bandName.getString());
	}

	public InstrumentId getDataSource() {
		return m_dataSource;
	}

	public NmxField getBandName() {
		return m_bandName;
	}

	public boolean isMeta() {
		// The suffix test ignores case, so both TimeSeries1Meta and Foo/meta count as meta bands.
		return m_bandName.getString().toLowerCase().endsWith("meta");
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BandId && m_text.equals(((BandId) other).m_text);
	}

	@Override
	public int hashCode() {
		return m_text.hashCode();
	}

	@Override
	public String toString() {
		return m_text;
	}
}
