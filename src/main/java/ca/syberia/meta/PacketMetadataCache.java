package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.NmxRdfModelReadOnly;

public interface PacketMetadataCache extends MetadataCache {

	/**
	 * Attaches metadata to this packet.
	 * 
	 * @param packet to attach metadata to. Also can be meta packet.
	 * @return true if packet has metadata otherwise false.
	 * 
	 * @throws MetadataException 
	 */
	public abstract boolean attachMetadata(NPPacket packet)
			throws MetadataException;

	/**
	 * 
	 * @param metaBand
	 *            Metaband to look at.
	 * @return An model that contains all of the latest updates for a given meta
	 *         band. Null is returned if nothing is available.
	 */
	public abstract NmxRdfModelReadOnly getMostRecentMetadata(BandId metaBand);

	/**
	 * Return the most recent metadata packet received for a given metadata
	 * band.
	 * 
	 * @param metaBand
	 *            The metadata band ID.
	 * @return The last metadata packet or <code>null</code>.
	 */
	public abstract NPPacket getMostRecentMetaPacket(BandId metaBand);

	/**
	 * Get the metadata packet that precedes and may contain the given packet.
	 * 
	 * @param packet
	 *            The packet to look up.
	 * @return The proper metadata packet.
	 * @throws MetadataException
	 *             The proper packet cannot be obtained.
	 */
	public abstract NPPacket getMetadataPacketFor(NPPacket packet)
			throws MetadataException;

	/**
	 * Reports whether all expected metadata has been received; composites require every member to
	 * be complete.
	 */
	public abstract boolean isComplete();

}
