/*
 * Serves an instrument id and a list of metadata sources fixed at construction. It creates the
 * global and universal metadata lazily on first request. The lazy getters and setMetadata are
 * synchronized on the instance, so concurrent first calls share one object.
 */
package ca.syberia.meta;

import ca.syberia.field.InstrumentId;
import ca.syberia.field.InstrumentIdLocator;

import java.util.Arrays;
import java.util.List;

/**
 * The locator the program installs in {@link ca.syberia.util.GlobalServiceLocator}: it names the
 * instrument the program runs for and holds the metadata sources, the first being the default.
 */
public class MetadataLocatorImpl implements MetadataLocator, InstrumentIdLocator {

	private final InstrumentId m_instrument;
	private final List<MetadataSource> m_sources;
	private GlobalMetadata m_metadata;
	private UniversalMetadata m_universalMetadata;

	public MetadataLocatorImpl(InstrumentId instrument, MetadataSource... sources) {
		m_instrument = instrument;
		// Arrays.asList gives a fixed-size list over the varargs array. With no sources given it
		// is empty, and the default-source lookup then throws.
		m_sources = Arrays.asList(sources);
	}

	public InstrumentId getInstrumentId() {
		return m_instrument;
	}

	public synchronized GlobalMetadata getMetadata() {
		// After setMetadata(null), the next call creates a fresh GlobalMetadataImpl.
		if (m_metadata == null) {
			m_metadata = new GlobalMetadataImpl();
		}
		return m_metadata;
	}

	public synchronized void setMetadata(GlobalMetadata metadata) {
		m_metadata = metadata;
	}

	public MetadataSource getMetadataSource(String id) throws NoMetadataSourceException {
		// This is a linear scan; if two sources share an id, the earlier one wins.
		for (MetadataSource source : m_sources) {
			if (source.getId().equals(id)) {
				return source;
			}
		}
		throw new NoMetadataSourceException("No metadata source " + id);
	}

	public MetadataSource getDefaultMetadataSource() throws NoMetadataSourceException {
		if (m_sources.isEmpty()) {
			throw new NoMetadataSourceException("No metadata source");
		}
		return m_sources.get(0);
	}

	public boolean isMetadataSourceAvailable() {
		return !m_sources.isEmpty();
	}

	public synchronized UniversalMetadata getUniversalMetadata() {
		if (m_universalMetadata == null) {
			m_universalMetadata = new UniversalMetadataImpl();
		}
		return m_universalMetadata;
	}
}
