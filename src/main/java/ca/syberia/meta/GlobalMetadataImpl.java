package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.field.InstrumentIdLocator;
import ca.syberia.meta.source.DefaultMetadataSourceGetter;
import ca.syberia.meta.source.MetadataSourceGetter;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.NmxRdfModelReadOnly;
import ca.syberia.util.GlobalServiceLocator;
import ca.syberia.util.Log;
import ca.syberia.util.progress.ProgressMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Composite cache over one InstrumentMetadata per instrument, created lazily on first lookup and
 * all backed by the same metadata source getter.
 */
public class GlobalMetadataImpl extends AbstractCompositeMetadataCache
		implements GlobalMetadata {

	/**
	 * Metadata providers for individual instruments.
	 */
	private final Map<InstrumentId, InstrumentMetadata> m_metadataCaches = Collections
			.synchronizedMap(new HashMap<InstrumentId, InstrumentMetadata>());

	private final MetadataSourceGetter m_sourceGetter;

	public static final DefaultMetadataSourceGetter DEFAULT_GETTER = new DefaultMetadataSourceGetter();

	public GlobalMetadataImpl() {
		this(DEFAULT_GETTER);
	}

	public GlobalMetadataImpl(MetadataSourceGetter source) {
		m_sourceGetter = source;
	}

	/**
	 * Return the ID of the {@link MetadataSource} backing this metadata or
	 * <code>null</code> if this metadata is not associated with a particular
	 * metadata source.
	 * 
	 * @return The metadata source ID or <code>null</code>.
	 */
	public String getMetadataSourceId() {
		try {
			return m_sourceGetter.getMetadataSource().getId();
		} catch (NoMetadataSourceException e) {
			return null;
		}
	}

	public Collection<InstrumentId> getKnownInstruments() {
		return new ArrayList<InstrumentId>(m_metadataCaches.keySet());
	}

	@Override
	protected Collection<InstrumentMetadata> getMetadataCaches() {
		// returns a copy to avoid thread problems
		return new ArrayList<InstrumentMetadata>(m_metadataCaches.values());
	}

	private Collection<InstrumentMetadata> getAllInstrumentMetadata() {
		return new ArrayList<InstrumentMetadata>(m_metadataCaches.values());

	}

	public InstrumentMetadata getDefaultInstrumentMetadata() {
		return getInstrumentMetadata(((InstrumentIdLocator) GlobalServiceLocator
				.getServiceLocator()).getInstrumentId());
	}

	protected InstrumentMetadata getInstrumentMetadataAndCreateIfNotExisting(
			InstrumentId key, boolean create) {
		// Holding the map's own lock makes the get-then-put atomic, so two threads asking for the
		// same new instrument share one instance and register it once.
		synchronized (m_metadataCaches) {
			InstrumentMetadata metadata = m_metadataCaches.get(key);
			if (metadata == null && create) {
				metadata = new InstrumentMetadataImpl(m_sourceGetter, key);
				// Keyed by getInstrument() rather than key; with InstrumentMetadataImpl these are
				// the same object.
				m_metadataCaches.put(metadata.getInstrument(), metadata);
				// Also registers the instance with the composite under the instrument's string
				// form, so composite-wide queries see it.
				addMetadata(metadata.getInstrument().toString(), metadata);
			}
			return metadata;
		}
	}

	@Override
	public boolean attachMetadata(NPPacket packet) throws MetadataException {
		try {
			InstrumentMetadata metadata = getInstrumentMetadata(packet
					.getBandId().getDataSource());
			if (metadata == null) {
				return false;
			}
			return metadata.attachMetadata(packet);
		} catch (Exception e) {
			throw new MetadataException(e);
		}
	}

	public NmxRdfModelReadOnly getMostRecentMetadata(BandId metaBand) {
		InstrumentMetadata metadata = getInstrumentMetadata(metaBand
				.getDataSource());
		if (metadata == null) {
			return null;
		}
		return metadata.getMostRecentMetadata(metaBand);
	}

	/**
	 * Return the most recent metadata packet received for a given metadata
	 * band.
	 * 
	 * @param metaBand
	 *            The metadata band ID.
	 * @return The last metadata packet or <code>null</code>.
	 */
	public NPPacket getMostRecentMetaPacket(BandId metaBand) {
		InstrumentMetadata metadata = getInstrumentMetadata(metaBand
				.getDataSource());
		if (metadata == null) {
			return null;
		}
		return metadata.getMostRecentMetaPacket(metaBand);
	}

	@Override
	public synchronized void loadCache(ProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new ProgressMonitor("Load Global Metadata");
		} else {
			monitor = new ProgressMonitor("Load Global Metadata", monitor, 100);
		}
		// Iterates a copy, so instruments added during the load are not counted or loaded in this
		// pass.
		Collection<InstrumentMetadata> allInstrumentMetadata = getAllInstrumentMetadata();
		monitor.setNumIncrements(allInstrumentMetadata.size());
		for (InstrumentMetadata metadata : allInstrumentMetadata) {
			// Called only for its side effect of building each instrument's model; the returned
			// model is discarded.
			metadata.getRdfModel();
			monitor.increment(this, false);
		}
		monitor.setDone(this);
	}

	public InstrumentMetadata getInstrumentMetadata(InstrumentId instrument) {
		return getInstrumentMetadata(instrument, true);
	}

	/**
	 * Lookup (and create if not available and {@code create} is {@code true})
	 * the {@link InstrumentMetadata} for the given {@link InstrumentId}.
	 * 
	 * @param instrument
	 *            The instrument ID.
	 * 
	 * @param create
	 *            Flag indicating if the instance should be created if it is not
	 *            already available.
	 * 
	 * @return {@link InstrumentMetadata}, if available, otherwise
	 *         {@code null}.
	 */
	protected InstrumentMetadata getInstrumentMetadata(
			InstrumentId instrument, boolean create) {
		// Any creation failure is logged and turned into null, so callers must treat null as "no
		// metadata" rather than expect an exception.
		try {
			return getInstrumentMetadataAndCreateIfNotExisting(instrument,
					create);
		} catch (Exception e) {
			Log.warning(this, 181, "Could not create metadata for "
					+ instrument, e);
			return null;
		}
	}


	protected void setMostRecentMetaPacket(NPPacket metaPacket) {
		InstrumentId dataSource = metaPacket.getBandId().getDataSource();
		// do not create the instrument metadata instance here, only if
		// it does exist already
		AbstractBandFilteringMetadata metadata = (AbstractBandFilteringMetadata) getInstrumentMetadata(
				dataSource, false);
		if (metadata != null) {
			metadata.setMostRecentMetaPacket(metaPacket);
		}
	}

	public final NPPacket getMetadataPacketFor(NPPacket packet)
			throws MetadataException {
		try {
			NPPacket result = null;
			// Walks a snapshot of the caches and stops at the first non-null answer; the result
			// depends on snapshot order, which comes from a HashMap and is unspecified.
			for (Iterator<InstrumentMetadata> it = getMetadataCaches()
					.iterator(); it.hasNext() && result == null;) {
				PacketMetadataCache metadata = it.next();
				result = metadata.getMetadataPacketFor(packet);
			}
			return result;
		} catch (Exception e) {
			throw new MetadataException(e);
		}
	}

	public final boolean isComplete() {
		// An instance with no instruments yet counts as incomplete, not vacuously complete.
		if (getMetadataCaches().isEmpty()) {
			return false;
		}
		for (InstrumentMetadata metadata : getMetadataCaches()) {
			if (!metadata.isComplete()) {
				return false;
			}
		}
		return true;
	}
}
