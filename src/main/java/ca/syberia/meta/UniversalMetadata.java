package ca.syberia.meta;

/**
 * Top-level cache holding one GlobalMetadata per metadata source ID.
 */
public interface UniversalMetadata extends MetadataCache {

	/**
	 * Gets the {@link GlobalMetadata} object associated with a given id.
	 * Typically ids are the ones returned from {@link GlobalMetadata#getMetadataSourceId()}.
	 * 
	 * @param id the id of a metadata source.
	 * @return the metadata object backed by the metadata source with the given id.
	 */
	public abstract GlobalMetadata getAllMetadata(String id);

	/**
	 * Gets the {@link GlobalMetadata} object managing the default metadata source.
	 * @return a metadata object representing the default metadata source.
	 */
	public abstract GlobalMetadata getDefaultMetadata();

}
