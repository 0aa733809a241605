package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.field.NmxField;
import ca.syberia.meta.source.MetadataSourceGetter;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.MetaBundleReadOnly;
import ca.syberia.rdf.MultipleValuesException;
import ca.syberia.rdf.NmxRdfModel;
import ca.syberia.rdf.NmxRdfModelReadOnly;
import ca.syberia.rdf.RdfModel;
import ca.syberia.rdf.RdfModelReadOnly;
import ca.syberia.rdf.RdfModelReadOnlyComposite;
import ca.syberia.rdf.Triple;
import ca.syberia.rdf.TriplesBundle;
import ca.syberia.rdf.TriplesObserver;
import ca.syberia.util.Log;
import ca.syberia.util.progress.ProgressMonitor;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract metadata-packet based PacketMetadataCache implementation.
 * <p>
 * Subclasses need to supply the implementation of {@link #isManaged(BandId)},
 * {@link #isManagedMetaBand(BandId)} and {@link #getName()}</p>
 * <p>
 * A data packet gets the metadata packet whose sequence number matches the
 * data packet's metadata sequence number. If no matching metadata is cached
 * for the band, the most recent metadata is used where it applies.
 * </p>
 */
public abstract class AbstractBandFilteringMetadata
		extends AbstractMetadataCache
		implements PacketMetadataCache{


	// Most recent meta packet by metadata band id
	private final Map<BandId, NPPacket> m_mostRecentMetaPacket = new HashMap<>();

	// Meta packets by data band id to be attached
	private final Map<BandId, NPPacket> m_metaPacketCacheByDataBandId = new HashMap<>();
	private final MetadataSourceGetter m_source;
	private MetadataFromPacketCache m_cache;
	private Boolean m_haveAllMetadata = null;
	private Set<BandId> m_metaBandIds;

	/**
	 * Constructor.
	 * @param source source of metadata
	 */
	public AbstractBandFilteringMetadata( MetadataSourceGetter source)
	{
		super();
		m_source = source;
	}

	/**
	 * Test if the given band is managed by this instance of metadata
	 * @param bandId the bandId to test
	 * @return true if managed
	 */
	abstract public boolean isManaged( BandId bandId);


	/**
	 * Does this meta band relate to a band being managed by this metadata instance.
	 * @param metaBandId id of metadata band
	 * @return true if to be managed
	 */
	protected abstract boolean isManagedMetaBand( BandId metaBandId);

	/** Get the name of this metadata. */
	public abstract String getName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getModificationTime()
	{
		// Creates an empty cache lazily, so the time is 0 until a band is added.
		if ( m_cache == null)
			resetCache();
		return m_cache.getModificationTime();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean attachMetadata( final NPPacket packet) throws MetadataException {
		
		try
		{
			NPPacket meta = getMetadataPacketFor( packet);
			if ( meta == null)
				return false;
			packet.setMetaPacket( meta);
		} catch (Exception x) {
			throw new MetadataException( x);
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NmxRdfModelReadOnly getMostRecentMetadata( final BandId metaBand) {

		// Prefers the parsed model already in the composite; otherwise parses the most recent
		// packet's triples on each call.
		if ( m_cache != null)
		{
			RdfModelReadOnly model = m_cache.getModel( metaBand);
			if ( model != null)
				return new MetaBundleReadOnly( model);
		}
		
		NPPacket packet = getMostRecentMetaPacket( metaBand);
		if ( packet == null)
			return null;

		Collection<Triple> triples = packet.getTriplesCollection();
		if ( triples == null)
			return null;

		return new MetaBundleReadOnly( triples);
	}

	/**
	 * @param metaBand the meta band
	 * @return the most recent packet for the given metadata band
	 */
	@Override
	public NPPacket getMostRecentMetaPacket( BandId metaBand) {

		// Falls back to the metadata source only when no packet for the band has been cached;
		// errors are logged and give null.
		NPPacket mostRecentPacket = getCachedMostRecentMetaPacket( metaBand);
		if ( mostRecentPacket == null)
		{
			try {
				MetadataSource metaSource = getMetadataSource();
				if ( metaSource != null)
					mostRecentPacket = metaSource.getMostRecentPacket( metaBand);
			}
			catch( Exception x)
			{
				Log.error( this, 5, "Could not get metadata for " + metaBand, x);
			}
		}
		return mostRecentPacket;
	}


	private NPPacket getCachedMostRecentMetaPacket( BandId metaBand)
	{
		return m_mostRecentMetaPacket.get( metaBand);
	}

	/**
	 * Set the given Metapacket as Most Recent.
	 * The metadata is only stored if {@link #isManaged( BandId)} returns
	 * true for the given packet
	 * 
	 */
	protected void setMostRecentMetaPacket(final NPPacket metaPacket) {

		// Packets for bands not managed by this instance are ignored and never cached.
		if (!isManaged(metaPacket.getBandId()))
			return;

		BandId bandId = metaPacket.getBandId();

		NPPacket previousMetaPacket = getMostRecentMetaCache().get(bandId);

		// A newer packet replaces the previous one; for example, previous time 100 seq 7 and new
		// time 100 seq 8 counts as more recent. An older or equal packet is dropped silently.
		if (previousMetaPacket != null && isMoreRecent(previousMetaPacket, metaPacket))
		{
			loadMetadata( metaPacket);

			if (Log.isVerbose())
			{
				Log.verbose( this, 3,
						"New and more recent metadata #" + metaPacket.getSeqNo() + ' '
						+ metaPacket.getBandId());
			}
		}
		else if (previousMetaPacket == null)
		{
			loadMetadata( metaPacket);
			if (Log.isVerbose())
			{
				Log.verbose( this, 4,
						"New metadata #" + metaPacket.getSeqNo() + ' '
						+ metaPacket.getBandId());
			}

		} 
	}

	/**
	 * {@inheritDoc}
	 * @throws MetadataException 
	 */
	@Override
	public NPPacket getMetadataPacketFor( final NPPacket packet) throws MetadataException
	{
		// A negative metadata sequence number means the packet refers to no metadata.
		if (packet == null || packet.getMetaSeqNo() < 0)
			return null;

		try
		{
			NPPacket metaPacket = m_metaPacketCacheByDataBandId.get(packet.getBandId());
			if (isMatchingMetaPacket(packet, metaPacket))
				return metaPacket;

			BandId metadataBandId = AbstractMetadata.getMetadataBandId( packet.getBandId());

			metaPacket = getMostRecentMetaPacket(metadataBandId);
			// The cached most-recent packet is kept unless it neither matches the wanted sequence
			// number nor predates the data packet; a data packet older than a non-matching latest
			// packet goes to the metadata source for its own packet.
			if(metaPacket == null || (metaPacket.getSeqNo() != packet.getMetaSeqNo() && packet.getTime() < metaPacket.getTime()))
				metaPacket = getMetadataPacketFromMetaSources(packet);	
			// The result is cached per data band, so the next packet on that band with the same
			// metadata sequence number returns from the cache check above without any lookup.
			if (metaPacket != null)
				m_metaPacketCacheByDataBandId.put(packet.getBandId(), metaPacket);
			return metaPacket;
		}
		catch ( Exception x)
		{
			throw new MetadataException( x);
		}
	}

	private boolean isMatchingMetaPacket(NPPacket packet, final NPPacket metaPacket) {
		return metaPacket != null && metaPacket.getSeqNo() == packet.getMetaSeqNo();
	}

	/**
	 * Looks in the metadata source for a metadata packet matching the given Packet.
	 * <p>
	 * The sequence number of the returned metadata packet matches the given packet's
	 * metadata sequence number, and its time is not after the given packet's time.
	 * </p>
	 * @return packet if found
	 * @throws IOException 
	 */
	protected NPPacket getMetadataPacketFromMetaSources( final NPPacket packet) throws IOException {

		try
		{
			MetadataSource metaSrc = getMetadataSource();
			NPPacket metaPkt = metaSrc.getMetadataPacket( packet);
			// A source packet is accepted only if its sequence number matches and its time is not
			// after the data packet's time; anything else yields null.
			if (isMatchingMetaPacket(packet, metaPkt) && metaPkt.getTime() <= packet.getTime())
				return metaPkt;
		}
		catch( NoMetadataSourceException x)
		{
			// fall through to null
		}

		return null;
	}

	/** @return the set of Triples for the given item */
	@Override
	public NmxRdfModel getMetadataTriples(final NmxField subject) {

		loadMetadataIfIncomplete();
		return getCache().getMetadata(subject);
	}

	@Override
	public NmxRdfModelReadOnly getRdfModel() {
		loadMetadataIfIncomplete();
		return getCache();
	}


	/** {@inheritDoc} */
	public void addTriplesObserver(TriplesObserver observer)
	{
		getRdfModel().addTriplesObserver(observer);
	}

	/** {@inheritDoc} */
	public void removeTriplesObserver(TriplesObserver observer)
	{
		getRdfModel().removeTriplesObserver(observer);
	}

	/**
	 * ensure we have the specified metadata
	 * @param monitor to display progress
	 */
	@Override
	public void loadCache( ProgressMonitor monitor)
	{
		// Clears the memoised band list and completeness flag so the source is queried again.
		clearLocalCaches();
		loadMetadataIfIncomplete( monitor);
		if ( monitor != null)
		{
			monitor.setDone( this);
		}
	}

	@Override
	public NmxField getInstrumentForResource(final NmxField resource) {

		return getCache().getInstrumentForResource(resource);
	}

	@Override
	public InstrumentId getInstrumentIdForResource(final NmxField resource){

		return getCache().getInstrumentIdForResource( resource);
	}


	@Override
	public NmxField getPayloadForChannel(final NmxField channel) {

		NmxField pl = getCache().getPayloadForChannel(channel);

		// Lookups that find nothing load metadata only if none is present at all, not when it is
		// incomplete.
		if ( pl == null)
		{
			loadMetadataIfNotHave();
			pl = getCache().getPayloadForChannel(channel);
		}

		return pl;
	}

	@Override
	public NmxField getBandIdForChannel(final NmxField channel) {

		NmxField result = getCache().getBandIdForChannel(channel);

		if ( result == null)
		{
			loadMetadataIfNotHave();
			result = getCache().getBandIdForChannel(channel);
		}

		return result;
	}

	@Override
	public NmxField getObject(SimpleMetadataQuery aQuery, final NmxField subject)
	{
		NmxField object = aQuery.get( getCache(), subject);
		if ( object == null)
		{
			loadMetadataIfNotHave();
			object = aQuery.get( getCache(), subject);
		}

		return object;
	}


	@Override
	public Collection<NmxField> getChannels() {

		loadMetadataIfIncomplete();
		return getCache().getChannels();
	}

	@Override
	public Collection<NmxField> getResources(final NmxField parentType, 
			int parentIndex,
			final NmxField type,
			int index)
	{
		loadMetadataIfIncomplete();
		return getCache().getResources(parentType, parentIndex, type, index);
	}

	@Override
	public Collection<NmxField> getResourcesOfType(final NmxField type, 
			int index)
	{
		loadMetadataIfIncomplete();
		return getCache().getResourcesOfType(type, index);
	}


	@Override
	public NmxField getResource(final NmxField parentType, 
			int parentIndex,
			final NmxField type,
			int index) throws MultipleValuesException {

		NmxField resource = getCache().getResource(parentType, parentIndex, type, index);

		// Unlike the single-value lookups above, a miss here reloads whenever the metadata is
		// incomplete.
		if ( resource == null)
		{
			loadMetadataIfIncomplete();
			resource = getCache().getResource(parentType, parentIndex, type, index);
		}

		return resource;
	}


	@Override
	public NmxField getResource(final NmxField type) throws MultipleValuesException {

		NmxField resource = getCache().getResource( type);

		if ( resource == null)
		{
			loadMetadataIfIncomplete();
			resource = getCache().getResource(type);
		}

		return resource;
	}


	@Override
	public NmxField getType(final NmxField resource) {

		NmxField typeOfResource = getCache().getType(resource);
		if ( typeOfResource == null)
		{
			loadMetadataIfNotHave();
			typeOfResource = getCache().getType(resource);
		}
		return typeOfResource;
	}

	//-----------------------------------------------------------------------
	private boolean isMoreRecent( final NPPacket previousMetaPacket, final NPPacket metaPacket)
	{
		// Time is compared first and sequence number breaks ties, so a higher sequence number with
		// an earlier time is still older.
		return previousMetaPacket.getTime() < metaPacket.getTime()
				|| (previousMetaPacket.getTime() == metaPacket.getTime()
				&& previousMetaPacket.getSeqNo() < metaPacket.getSeqNo());
	}

	//-----------------------------------------------------------------------

	private Map<BandId, NPPacket> getMostRecentMetaCache() {
		return m_mostRecentMetaPacket;
	}

	@Override
	public NmxField getChannelInGroup(final NmxField groupType, int groupIndex, final NmxField type,
			final int index) {

		NmxField channelInGroup = getCache().getChannelInGroup(groupType, groupIndex, type, index);

		if ( channelInGroup == null)
		{
			loadMetadataIfNotHave();
			channelInGroup = getCache().getChannelInGroup(groupType, groupIndex, type, index);
		}
		return channelInGroup;
	}

	@Override
	public Collection<NmxField> getChannelsInGroup( final NmxField groupType, 
			final NmxField type)
	{
		loadMetadataIfIncomplete();

		return getCache().getChannelsInGroup( groupType, type);
	}

	@Override
	public Collection<NmxField> getChannelsInGroup(final NmxField groupSubject)
	{
		loadMetadataIfIncomplete();

		return getCache().getChannelsInGroup( groupSubject);
	}

	@Override
	public NmxField getChannel(final NmxField type,
			final int index,
			final NmxField parentType,
			int parentIndex)
	{

		NmxField channel = getCache().getChannel( type, index, parentType, parentIndex);
		if ( channel == null)
		{
			loadMetadataIfNotHave();
			channel = getCache().getChannel( type, index, parentType, parentIndex);
		}
		return channel;
	}

	@Override
	public Collection<NmxField> getChannels(final NmxField type,
			final NmxField parentType)
	{
		loadMetadataIfIncomplete();
		return getCache().getChannels( type, parentType);
	}

	protected NmxRdfModelReadOnly getCache() {
		// Loads on first use, so m_cache is non-null on return unless only most-recent packets
		// exist and m_cache was never created.
		if (!haveMetadata())
			loadMetadataIfNotHave();

		return m_cache.getModel();
	}	

	/**
	 * @return true if the given bandId is in cache
	 */
	protected boolean bundleContains( BandId bandId)
	{
		if (!haveMetadata())
			loadMetadataIfNotHave();

		return m_cache.contains( bandId);
	}

	/**
	 * Load metadata if none is loaded
	 */
	private synchronized void loadMetadataIfNotHave() {

		if (!haveMetadata())
			loadMetadata((ProgressMonitor) null);
	}

	//-----------------------------------------------------------------------
	@Override
	public void reset()
	{
		clearLocalCaches();
		super.reset();
	}
	/**
	 * reset the cache
	 */
	private void resetCache()
	{
		m_cache = new MetadataFromPacketCache();
		clearLocalCaches();
	}
	/**
	 * Clear private caches
	 */
	private void clearLocalCaches() {
		m_haveAllMetadata = null;
		m_metaBandIds = null;
	}

	private void loadMetadataIfIncomplete()
	{
		loadMetadataIfIncomplete( null);
	}

	private void loadMetadataIfIncomplete( ProgressMonitor monitor)
	{
		if ( !haveAllMetadata()) {

			loadMetadata(monitor);
		}
	}

	private synchronized void loadMetadata(ProgressMonitor aMonitor)
	{
		// Progress is reported as a child of the caller's monitor, which may be null.
		ProgressMonitor monitor = new ProgressMonitor("Load Metadata for " + getName(), aMonitor, 100.0F);

		if ( m_cache == null)
			resetCache();

		Set<BandId> metaBandIds = getMetadataBands();
		updateBandIds( metaBandIds);

		loadMetadata(monitor, metaBandIds);
	}

	private int loadMetadata(ProgressMonitor monitor, Set<BandId> metaBandIds)
	{
		int numBandsLoaded = 0;

		if ( monitor != null)
			monitor.setNumIncrements( metaBandIds.size());

		for( BandId bandId : metaBandIds)
		{
			if (isManagedMetaBand(bandId))
			{
				if (bundleContains(bandId))
				{
					// Both lookups read the same most-recent map, so cachedPacket and packet are
					// always the same object, same is true whenever one is found, and bands
					// already in the bundle are never reloaded here.
					NPPacket cachedPacket = getMostRecentMetaPacket( bandId);
					NPPacket packet = getMostRecentMetaPacket(bandId);
					boolean same = cachedPacket != null 
							&& packet != null 
							&& cachedPacket.getSeqNo() == packet.getSeqNo()
							&& cachedPacket.getTime() == packet.getTime();

					if ( !same && packet != null)
					{
						m_mostRecentMetaPacket.put( packet.getBandId(), packet);
						loadMetadata( packet);
						++numBandsLoaded;
					}
				}
				else
				{
					NPPacket packet = getMostRecentMetaPacket( bandId);
					if ( packet != null)
					{
						m_mostRecentMetaPacket.put( packet.getBandId(), packet);
						loadMetadata( packet);
						++numBandsLoaded;
					}
					else
					{
						String id;
						try {
							// The source id is used only for the warning text.
							id = m_source.getMetadataSource().getId();
						} catch (NoMetadataSourceException e) {
							id = "(no metadata source)";
						}

						Log.warning( this, 22,
								"No metadata found in Store " + id + " for " + bandId);
					}
				}
			}
			if ( monitor != null)
				monitor.increment( this, false);
		}
		// When nothing was loaded, the completeness flag is cleared so the next haveAllMetadata()
		// recomputes it.
		if (numBandsLoaded == 0)
			m_haveAllMetadata = null;

		if ( monitor != null)
		{
			monitor.setDone(this, (numBandsLoaded == 0) ? Log.DEBUG : Log.VERBOSE, 
					Integer.toString( numBandsLoaded) 
					+ " of " + metaBandIds.size() + " bands");
		}
		return numBandsLoaded;
	}

	/**
	 * @return the set of Bands specifying management
	 */
	private Set<BandId> getMetadataBands() {

		if ( m_metaBandIds != null)
			return m_metaBandIds;

		Set<BandId> metaBandIds = new HashSet<BandId>();
		try {
			MetadataSource metaSource = getMetadataSource();
			if ( metaSource != null)
				metaBandIds = new HashSet<BandId>(metaSource.getMetadataBandIds());
		} catch (NoMetadataSourceException e) {
			// return empty set
		}

		// The band list is memoised until clearLocalCaches(); an empty result from a missing
		// source is memoised as well.
		m_metaBandIds = metaBandIds;
		return metaBandIds;
	}

	private void updateBandIds( Collection<BandId> bandIds) {

		for( BandId bandId: getMostRecentMetaCache().keySet())
		{
			if (!bandIds.contains(bandId))
			{
				// Bands seen only in pushed packets are kept in the load set even when the source
				// does not list them. The set passed in is the memoised m_metaBandIds, so these
				// bands are added to it permanently.
				bandIds.add(bandId);
			}
		}
	}

	/**
	 * @return the metadata source to load metadata from
	 */
	private MetadataSource getMetadataSource() throws NoMetadataSourceException {
		return m_source.getMetadataSource();
	}

	/**
	 * Load the given metadata into the cached composite model.
	 */
	private void loadMetadata(NPPacket packet)
	{
		// The packet becomes the most recent for its band before parsing, even if parsing fails.
		getMostRecentMetaCache().put( packet.getBandId(), packet);

		if ( m_cache == null)
			resetCache();

		RdfModel rdfModel;
		try
		{
			rdfModel = packet.getTriples();
		}
		catch( Exception x) 
		{
			Log.error(
					this,
					5,
					"Could not parse metadata from " + packet.toString(),
					x);
			// A packet whose triples cannot be parsed is still recorded, with an empty bundle; the
			// band then counts as loaded, but isComplete() reports false through isAnyEmpty().
			rdfModel = TriplesBundle.EMPTY_BUNDLE;
		}
		// Any new band may change completeness, so the cached flag is cleared before the band is
		// added.
		m_haveAllMetadata = null;
		m_cache.add(packet.getBandId(), rdfModel);
	}

	/** @return true if any metadata is present */
	private boolean haveMetadata() {
		// Any pushed packet counts as having metadata, even before the composite cache exists.
		return m_cache != null || m_mostRecentMetaPacket.size() > 0;
	}

	/**
	 * @return true if all metadata is loaded and no loaded model is empty
	 */
	@Override
	public boolean isComplete()
	{
		if ( haveAllMetadata())
			return !m_cache.isAnyEmpty();

		return false;
	}

	/**
	 * True if the cache holds as many bands as the metadata source has managed meta bands.
	 * @see #isComplete()
	 */
	private boolean haveAllMetadata()
	{
		if ( m_cache == null)
			return false;

		if ( m_haveAllMetadata == null)
			m_haveAllMetadata  = calculateHaveAllMetadata();

		return m_haveAllMetadata;
	}

	private boolean calculateHaveAllMetadata()
	{
		Collection<BandId> bandsInBundle = new HashSet<BandId>();
		try
		{
			MetadataSource metaSrc = getMetadataSource();
			// With no metadata source there is nothing more to fetch, so the metadata counts as
			// complete.
			if ( metaSrc == null)
				return true;

			// only add the bands that we manage
			for( BandId band : getMetadataBands())
			{
				if ( isManagedMetaBand( band))
					bandsInBundle.add( band);
			}
		}
		catch( NoMetadataSourceException x)
		{
			// no bands to look for
			return true;
		}

		// Completeness compares counts only: bands cached without being listed by the source can
		// offset missing ones.
		return m_cache.numBands() == bandsInBundle.size();
	}

	//-----------------------------------------------------------------------
	// INNER CLASSES
	//-----------------------------------------------------------------------
	/**
	 * Contains and keeps track of most current model for a given bandId.
	 */
	static class MetadataFromPacketCache
	{
		private final RdfModelReadOnlyComposite <BandId> m_composite;
		private final NmxRdfModelReadOnly m_model;
		private final Set<BandId> m_bandsInComposite;
		private long m_modificationTime=0;

		MetadataFromPacketCache()
		{
			m_composite = new RdfModelReadOnlyComposite <BandId>();
			m_model = new MetaBundleReadOnly( m_composite);
			m_bandsInComposite = new HashSet<BandId>();
		}

		void add( final BandId bandId, final RdfModel rdfModel)
		{
			m_composite.addModel( bandId, rdfModel);
			m_bandsInComposite.add( bandId);
			// Any add, including a replacement for an existing band, bumps the modification time.
			m_modificationTime = System.currentTimeMillis();
		}
		/** @return true if any underlying model is empty */
		boolean isAnyEmpty()
		{
			return m_composite.isAnyEmpty();
		}
		/** @return true if bandId is in composite */
		boolean contains( final BandId bandId)
		{
			// The set tracks bands added, so replacing a band's model does not change numBands().
			return m_bandsInComposite.contains( bandId);
		}
		/** @return the number of unique bands in this cache */
		int numBands()
		{
			return m_bandsInComposite.size();
		}

		/**
		 * @param bandId
		 * @return model for the given bandId
		 */
		RdfModelReadOnly getModel( BandId bandId)
		{
			return m_composite.getModel( bandId);
		}

		/**
		 * @return the model wrapping the composite, for metadata querying
		 */
		NmxRdfModelReadOnly getModel()
		{
			return m_model;
		}

		public long getModificationTime() {
			return m_modificationTime;
		}
	}
}
