package ca.syberia.meta;

/**
 * Provides caching for results from a GenericMetadataQuery. A
 * GenericMetadataResultCache caches on a Metadata object, for a
 * given query (which does some sort of RDF lookup on the Metadata objected).
 * Each result will always correspond to a key. 
 * 
 * @see AbstractMetadataResultCache
 * 
 * @param <Q> GenericMetadataQuery: the call to be made on the MetadataCache object.
 * @param <K> key class: The type of the key which will be used to distinguish
 * between the cached entries.
 * @param <V> value class: The type of the result that will be stored.
 */
public class GenericMetadataResultCache<Q extends GenericMetadataQuery<K, V>, K, V>
	extends AbstractMetadataResultCache<Q, K, V>
{
	public GenericMetadataResultCache(MetadataCache metadata, Q query)
	{
		super(metadata, query);
	}

    /**
     * Synchronized so the check and refill happen as one step per cache instance; a null query
     * result is cached like any other value.
     */
    public synchronized V get(K key)
    {
    	CacheEntry<V> entry = getEntry(key);

        if (isInvalid(entry))
        {
            entry = putEntry(key, getQuery().get(getMetadata(), key));
        }
        return entry.getValue();
    }
}
