package ca.syberia.meta;

import ca.syberia.field.NmxField;

/**
 * Memoizes one SimpleMetadataQuery per subject, running the query again only when an entry is
 * missing or invalid.
 */
public class SimpleMetadataResultCache extends
		AbstractMetadataResultCache<SimpleMetadataQuery, NmxField, NmxField>
		 {

	public SimpleMetadataResultCache(MetadataCache metadata,
			SimpleMetadataQuery query) {
		super(metadata, query);
	}

	public synchronized NmxField get(NmxField subject) {
		// check for invalid arguments up-front
		if (subject.isLiteral()) {
			throw new IllegalArgumentException("Subject cannot be literal: " + subject);
		}

		// look in cache
		CacheEntry<NmxField> entry = getEntry(subject);
		if (isInvalid(entry)) {
			// if absent or invalid then use query to update cache
			entry = putEntry(subject, getQuery().get(getMetadata(), subject));
		}
		return entry.getValue();
	}

}
