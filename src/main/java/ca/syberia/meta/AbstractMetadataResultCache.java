package ca.syberia.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * A MetadataResultCache is used as a layer above the Metadata object, 
 * to cache particular queries done on that metadata. (So a metadata 
 * might have a "Resource/Type" cache to handle getResource() calls, 
 * and a similar sort of cache for getType(). 
 * <p>
 * Only conscientious use by coders will allow significant performance 
 * improvements due to this class. If one wishes to use method(s) on an object
 *  that wraps the Metadata object, and those method call another of the
 *  Metadata object's methods more than once, then it is possible to avoid extra
 *  computations by doing some caching based on knowledge of the arguments to
 *  the method and knowledge of the expected results of the first Metadata call.
 *  The original arguments of the one wrapper method being accessed can be stored
 *  in the <i>key</i> class variable.
 * <p> 
 * The caching is based on the last modified date of the MetadataCache. If the
 * MetadataCache doesn't change, then all results stored in this MetadataResultCache
 * are assumed to still be valid & are available to be used.
 * <p> 
 * A MetadataResultCache is explicitly designed to refrain from defining the actual 
 * call to be made on the Metadata object (or the wrapper object).
 *
 * 
 * @param <Q> MetadataQuery: the call to be made on the MetadataCache object.
 * @param <K> key class: The type of the key which will be used to distinguish
 * between the cached entries.
 * @param <V> value class: The type of the result that will be stored.
 */
public abstract class AbstractMetadataResultCache<Q extends MetadataQuery, K, V>
{
	/**
	 * Entries are never removed; a stale entry is replaced when it is next requested under the
	 * same key.
	 */
	private final Map<K, CacheEntry<V>> m_values = new HashMap<K, CacheEntry<V>>();
	private final Q m_query;
	private final MetadataCache m_metadata;

	public AbstractMetadataResultCache(MetadataCache metadata, Q query)
	{
		m_metadata = metadata;
		m_query = query;
	}
	
	protected Q getQuery()
	{
		return m_query;
	}
	
	protected MetadataCache getMetadata()
	{
		return m_metadata;
	}

	protected final boolean isInvalid(CacheEntry<V> entry)
	{
		// An entry is only valid when its stored time equals the metadata's current modification
		// time exactly; any change, including a time that goes backwards, invalidates it. A null
		// entry, meaning never cached, also counts as invalid.
		return entry == null || entry.getTime() != getMetadata().getModificationTime();
	}

	protected final CacheEntry<V> putEntry(K key, V value)
	{
		// Stamps the value with the modification time read now, after the value was computed by
		// the caller; a change between the two calls goes unnoticed until the next change.
		CacheEntry<V> entry = new CacheEntry<V>(value, getMetadata().getModificationTime());
		m_values.put(key, entry);
		return entry;
	}

	protected final CacheEntry<V> getEntry(K key)
	{
		return m_values.get(key);
	}
	
    /**
     * Immutable pair of a cached value and the metadata modification time it was computed against.
     */
    protected static class CacheEntry<V>
    {
    	private final V m_value;
        private final long m_time;
        
        public CacheEntry(V v, long t)
        {
        	m_value = v;
            m_time = t;
        }

        public long getTime()
        {
            return m_time;
        }
        
        V getValue()
        {
        	return m_value;
        }
    }	
}
