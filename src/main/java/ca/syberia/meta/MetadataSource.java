package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.packet.np.core.NPPacket;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

/**
 * Backing store that supplies raw metadata packets by band and by data packet.
 */
public interface MetadataSource {

	/**
	 * Description/Name of this metadata source.
	 * @return the metadata source ID.
	 */
	public abstract String getId();

	public abstract Collection<BandId> getMetadataBandIds();


	/**
	 * Get the most recent packet for a given metadata band.
	 * 
	 * @param metaBand metadata band to look up.
	 * @return the most recent packet for this metadata band.
	 * @throws IOException
	 */
	public abstract NPPacket getMostRecentPacket(BandId metaBand)
			throws IOException;

	/**
	 * Returns the metadata packet that applies to the given data packet.
	 */
	public abstract NPPacket getMetadataPacket(NPPacket packet)
			throws IOException;

	/**
	 * Lists the instruments this source has metadata for.
	 */
	public Set<InstrumentId> getDataSources() throws Exception;

	/**
	 * Indicates if this metadata source provides meaningful context information
	 * for the enclosing metadata. For on demand sources e.g. this will indicate
	 * {@code false} if the on-demand context capture did not finish yet.
	 * 
	 * @return {@code true} when the metadata source is ready for use.
	 */
	public abstract boolean isReady();

	/**
	 * Checks if a metadata source is available for a given metadata band.
	 * 
	 * @param band
	 *            Metadata band to check.
	 * @return <code>true</code> if meta data is available.
	 */
	public abstract boolean hasBand(BandId band);

}
