package ca.syberia.meta;

/**
 * Single-key query whose result can be cached by GenericMetadataResultCache.
 */
public interface GenericMetadataQuery<K, V> extends MetadataQuery
{
	/**
	 * Queries the given Metadata object for a given value.
	 * 
	 * @param metadata to query
	 * @param key to query for
	 * @return retrieved result
	 */
	V get(MetadataCache metadata, K key);
}
