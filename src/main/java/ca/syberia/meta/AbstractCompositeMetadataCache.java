/*
 * Combines the ordered caches that a subclass supplies through getMetadataCaches() into one
 * MetadataCache. Single-value lookups walk the caches in that order and return the first non-null
 * answer. They return null when every cache returns null or there are no caches. Collection
 * lookups gather results from every cache: Set-returning methods drop duplicates, and
 * List-returning ones keep them in cache order. The RDF view from getRdfModel() reads only the
 * models registered through addMetadata, so a subclass feeds both lists; every public method is
 * final.
 */
package ca.syberia.meta;

import ca.syberia.field.InstrumentId;
import ca.syberia.field.NmxField;
import ca.syberia.rdf.MetaBundleReadOnly;
import ca.syberia.rdf.MultipleValuesException;
import ca.syberia.rdf.NmxRdfModel;
import ca.syberia.rdf.NmxRdfModelReadOnly;
import ca.syberia.rdf.RdfModelFactory;
import ca.syberia.rdf.RdfModelReadOnlyComposite;
import ca.syberia.rdf.TriplesObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractCompositeMetadataCache extends AbstractMetadataCache
{
	private static final int DEFAULT_INITIAL_CAPACITY = 50;
	
	/**
	 * Holds each model registered by addMetadata under its String id; it is filled only through
	 * addMetadata, never from getMetadataCaches().
	 */
	private final RdfModelReadOnlyComposite<String> m_composite = new RdfModelReadOnlyComposite<String>();

	/**
	 * Must stay declared after m_composite: field initializers run in source order, so m_composite
	 * is already built when it is passed here.
	 */
	private final NmxRdfModelReadOnly m_globalCache = new MetaBundleReadOnly(m_composite);

	/**
	 * Implementers of this method are expected to return the list of metadata
	 * caches, in the order in which they should be queried for simple lookups. 
	 * Simple lookups return the first result that is found, rather than
	 * a collection of results.
	 * 
	 * @return an ordered collection of metadata caches for simple lookups
	 */
	protected abstract Collection<? extends MetadataCache> getMetadataCaches(); 

	/**
	 * Returns the same bundle on every call, so observers added through addTriplesObserver remain
	 * attached to the object that later calls return.
	 */
	@Override
	public final NmxRdfModelReadOnly getRdfModel() {
		return m_globalCache;
	}

	/**
	 * Builds a new model on each call and adds the subject's triples from every cache in order,
	 * rather than stopping at the first cache that has some.
	 */
	@Override
	public final NmxRdfModel getMetadataTriples(NmxField subject) {
		NmxRdfModel result = RdfModelFactory.loadNmxRdfModel(DEFAULT_INITIAL_CAPACITY);
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addTriples(metadata.getMetadataTriples(subject).getTriples());
		}
		return result;
	}

	@Override
	public final NmxField getInstrumentForResource(NmxField resource) {
		NmxField instrument = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		// The null check stops the walk at the first cache that answers. With caches A then B,
		// where A returns null and B returns X, the result is X and later caches are not asked; if
		// all return null, so does this method.
		while (it.hasNext() && instrument == null) {
			MetadataCache metadata = it.next();
			
			instrument = metadata.getInstrumentForResource(resource);
		}
		return instrument;
	}

	@Override
	public final InstrumentId getInstrumentIdForResource(NmxField resource) {
		InstrumentId instrumentId = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		// This is a separate walk from getInstrumentForResource, so the id and the instrument
		// field for one resource can come from different caches.
		while (it.hasNext() && instrumentId == null) {
			MetadataCache metadata = it.next();
			
			instrumentId = metadata.getInstrumentIdForResource(resource);
		}
		return instrumentId;
	}
	
	@Override
	public final Set<NmxField> getChannels() {
		// A HashSet, so a channel reported by two caches appears once and cache order is not kept.
		Set<NmxField> result = new HashSet<NmxField>();
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addAll(metadata.getChannels());
		}
		return result;
	}
	
	@Override
	public final List<NmxField> getChannels(NmxField type, NmxField parentType) {
		// A list, so results keep cache order and a channel returned by two caches appears twice.
		List<NmxField> result = new ArrayList<NmxField>();
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addAll(metadata.getChannels(type, parentType));
		}
		return result;
	}

	@Override
	public final NmxField getChannelInGroup(NmxField groupType, int groupIndex, NmxField type, int index) {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getChannelInGroup(groupType, groupIndex, type, index);
		}
		return result;
	}
	
	@Override
	public final List<NmxField> getChannelsInGroup(NmxField groupType, NmxField type) {
		List<NmxField> result = new ArrayList<NmxField>();
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addAll(metadata.getChannelsInGroup(groupType, type));
		}
		return result;
	}

	@Override
	public final Set<NmxField> getChannelsInGroup(NmxField groupSubject) {
		Set<NmxField> result = new HashSet<NmxField>();
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addAll(metadata.getChannelsInGroup(groupSubject));
		}
		return result;
	}
	
	@Override
	public final NmxField getChannel(NmxField type, int index, NmxField parentType, int parentIndex) {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getChannel(type, index, parentType, parentIndex);
		}
		return result;
	}
	
	@Override
	public final NmxField getPayloadForChannel(NmxField channel) {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getPayloadForChannel(channel);
		}
		return result;
	}
	
	@Override
	public final NmxField getBandIdForChannel(NmxField channel) {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getBandIdForChannel(channel);
		}
		return result;
	}

	/**
	 * AbstractMetadata routes getLabelField, getSeverity, getUnits, getOffset and getMultiplier
	 * through this method. For a composite, each of those answers therefore comes from the first
	 * cache whose query returns non-null.
	 */
	@Override
	public final NmxField getObject(SimpleMetadataQuery query, NmxField subject) {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = query.get(metadata, subject);
		}
		return result;
	}
	
	@Override
	public final List<NmxField> getResources(NmxField parentType, int parentIndex, NmxField type, int index) {
		List<NmxField> result = new ArrayList<NmxField>();
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addAll(metadata.getResources(parentType, parentIndex, type, index));
		}
		return result;
	}

	@Override
	public final Set<NmxField> getResourcesOfType(NmxField type, int index) {
		Set<NmxField> result = new HashSet<NmxField>();
		
		for (MetadataCache metadata : getMetadataCaches()) {
			result.addAll(metadata.getResourcesOfType(type, index));
		}
		return result;
	}

	/**
	 * A MultipleValuesException from any cache ends the walk and propagates, so later caches are
	 * not tried.
	 */
	@Override
	public final NmxField getResource(NmxField parentType, int parentIndex, NmxField type, int index) throws MultipleValuesException {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getResource(parentType, parentIndex, type, index);
		}
		return result;
	}

	@Override
	public final NmxField getResource(NmxField type) throws MultipleValuesException {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getResource(type);
		}
		return result;
	}
	
	@Override
	public final NmxField getType(NmxField resource) {
		NmxField result = null;
		
		Iterator<? extends MetadataCache> it = getMetadataCaches().iterator();
		
		while (it.hasNext() && result == null) {
			MetadataCache metadata = it.next();
			
			result = metadata.getType(resource);
		}
		return result;
	}

	/**
	 * Returns the largest modification time of all the metadata caches,
	 * or Long.MIN_VALUE if there are none.
	 */
	@Override
	public final long getModificationTime() {
		// Starting at Long.MIN_VALUE lets any cache's time replace it; with times 100 and 250 the
		// loop keeps 250.
		long time = Long.MIN_VALUE;
		
		for (MetadataCache metadata : getMetadataCaches()) {
			long possible = metadata.getModificationTime();
			
			if (possible > time) {
				time = possible;
			}
		}
		return time;
	}
	
	/**
	 * Adds the model only to the composite read by getRdfModel(), not to getMetadataCaches().
	 * Lookups such as getChannels() see it only if the subclass also lists it there.
	 */
	protected void addMetadata(String id, MetadataCache metadata) {
		m_composite.addModel(id, metadata);
	}
	
	 /**
	  * Both observer methods go to the single bundle held in m_globalCache, so a removal reaches
	  * an observer added earlier through this class.
	  */
	 public final void addTriplesObserver(TriplesObserver observer) {
		 getRdfModel().addTriplesObserver(observer);
	 }
	 
	public final void removeTriplesObserver(TriplesObserver observer) {
		getRdfModel().removeTriplesObserver(observer);
	}
}
