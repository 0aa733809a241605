package ca.syberia.meta;

import ca.syberia.field.InstrumentId;

import java.util.Collection;

/**
 * Metadata for all known instruments, with a fallback default for definitions that do not name a
 * station.
 */
public interface GlobalMetadata extends PacketMetadataCache
{
	/**
	 * Returns the namespaced version of Metadata to use for band metadata
	 * sent over the network.
	 */
	public String getMetadataSourceId();

	/**
	 * Returns the list of instruments for which metadata is available.
	 */
	public Collection<InstrumentId> getKnownInstruments();

	/**
	 * Returns metadata for this instrumentId.
	 * 
	 * @param instrumentId whose metadata is desired
	 * @return metadata, or null if none exists
	 */
	public InstrumentMetadata getInstrumentMetadata(InstrumentId instrumentId);

	/**
	 * Returns the default metadata. This will be non-null if the global
	 * metadata file or the CLASSPATH-based metadata files contains an
	 * unqualified metadata definition, which is a metadata definition
	 * omitting the nm:Station and therefore unable to be associated
	 * with a particular station.
	 * <p>
	 * IMPLEMENTATION NOTE: All CLASSPATH and global metadata 
	 * for the given instrument type should be concatenated to the 
	 * non-Instrument-specific metadata from the global metadata file, 
	 * and that sum be used to create this default InstrumentMetadata.
	 * 
	 * @return default instrument metadata
	 */
	public InstrumentMetadata getDefaultInstrumentMetadata();
}
