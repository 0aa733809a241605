package ca.syberia.meta;

import ca.syberia.field.NmxField;
import ca.syberia.rdf.Metadata;
import ca.syberia.rdf.NmxRdfModel;
import ca.syberia.rdf.NmxRdfModelReadOnly;
import ca.syberia.util.progress.ProgressMonitor;

/**
 * The metadata cache pulls, parses, and retains instrument metadata
 * in a structure available via {@link #getRdfModel()}.
 * 
 *
 */
public interface MetadataCache extends Metadata {

	/**
	 * Pre-load this cache. This is useful if the cache
	 * is built on demand (lazy) but full pre-loading is desired.
	 * 
	 * @param monitor Optional monitor for progress reporting. Can be {@code null}.
	 */
	public abstract void loadCache(ProgressMonitor monitor);

	/**
	 * Returns the triples for the given base URI as an editable model, unlike the read-only model
	 * from getRdfModel().
	 */
	public abstract NmxRdfModel getMetadataTriples(NmxField baseURI);

	/**
	 * Returns complete metadata model as is.
	 *
	 * @return complete metadata model as is.
	 */
	public abstract NmxRdfModelReadOnly getRdfModel();

	/**
	 * Returns the time in ms since the UNIX epoch when this cache has most recently
	 * been modified. <tt>-1</tt> can be returned by derived classes to indicate
	 * that time stamps are not supported by this type of cache. In this case the
	 * time of last invocation/retrieval should be returned. 
	 * 
	 * @return time of cache creation or -1 if timestamps are not supported.
	 */
	public abstract long getModificationTime();
}
