package ca.syberia.meta;

import ca.syberia.meta.source.MetadataSourceGetterImpl;
import ca.syberia.util.progress.ProgressMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UniversalMetadataImpl extends AbstractCompositeMetadataCache
		implements UniversalMetadata {

	/**
	 * Guards m_allMetadata and m_defaultMetadata. loadCache locks this object instead and gets its
	 * data through the snapshot.
	 */
	private final Object m_mutex = new Object();

	/**
	 * Map between metadata cache identifiers and metadata caches. The key is
	 * the metadata source ID of the cache.
	 */
	private final Map<String, MetadataCache> m_allMetadata = new HashMap<String, MetadataCache>();

	/**
	 * Global metadata as used by default.
	 * 
	 * This instance is also stored as <code>m_allMetadata</code> value.
	 */
	private GlobalMetadata m_defaultMetadata;

	@Override
	public synchronized void loadCache(ProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new ProgressMonitor("Load Global Metadata");
		} else {
			monitor = new ProgressMonitor("Load Global Metadata", monitor, 100);
		}
		Collection<? extends MetadataCache> allMetadatas = getMetadataCaches();
		monitor.setNumIncrements(allMetadatas.size());
		for (MetadataCache metadata : allMetadatas) {
			metadata.getRdfModel();
			monitor.increment(this, false);
		}
		monitor.setDone(this);
	}

	/**
	 * Returns the metadata caches managed by this cache.
	 * 
	 * @return the metadata caches to consider.
	 */
	@Override
	protected Collection<? extends MetadataCache> getMetadataCaches() {
		// returns a copy to avoid thread problems
		synchronized (m_mutex) {
			return new ArrayList<MetadataCache>(m_allMetadata.values());
		}
	}

	public GlobalMetadata getAllMetadata(String id) {
		GlobalMetadata metadata;
		synchronized (m_mutex) {
			// The cast assumes only GlobalMetadata values are stored, which holds for the ways
			// this class adds them.
			metadata = (GlobalMetadata)m_allMetadata.get(id);
			if (metadata == null) {
				metadata = new GlobalMetadataImpl(
						new MetadataSourceGetterImpl(id));
				addMetadata(id, metadata);
			}
		}
		return metadata;
	}

	public GlobalMetadata getDefaultMetadata() {
		synchronized (m_mutex) {
			try {
				// Creation is retried on each call until a default source exists; until then null
				// is returned.
				if (m_defaultMetadata == null
						&& GlobalMetadataImpl.DEFAULT_GETTER.getMetadataSource() != null) {
					m_defaultMetadata = new GlobalMetadataImpl(
							GlobalMetadataImpl.DEFAULT_GETTER);
					// Registered under the source's own ID, so getAllMetadata with that ID returns
					// this same instance.
					addMetadata(m_defaultMetadata.getMetadataSourceId(),
							m_defaultMetadata);
				}
			} catch (NoMetadataSourceException e) {
				// ignore
			}

			return m_defaultMetadata;
		}
	}
	
	@Override
	protected void addMetadata(String id, MetadataCache metadata) {
		// Callers hold m_mutex, and that lock is what makes this put thread safe.
		m_allMetadata.put(id, metadata);
		super.addMetadata(id, metadata);
	}

}
