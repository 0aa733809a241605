/*
 * Adds metadata lookups to any RdfModelReadOnly by passing iteration, reset and observers to the
 * wrapped model. Every inherited query therefore scans the wrapped model's live triples. Resources
 * are found by rdf:type and nm:index and linked upward by nm:parent, or by nm:group for channels.
 * An instrument is the first resource up the parent chain typed nm:Station. Channels are the
 * subjects of nm:band triples, and filter and isOf combine the type, index and link checks.
 */
package ca.syberia.rdf;

import ca.syberia.field.InstrumentId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxNumber;
import ca.syberia.field.PredefinedTokens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The metadata lookups over a model, following the vocabulary of {@link PredefinedTokens}.
 * Triples observers are added to the model wrapped.
 */
public class MetaBundleReadOnly extends AbstractRdfModelReadOnly implements NmxRdfModelReadOnly {

	private final RdfModelReadOnly m_model;

	/**
	 * @param model the model to view; later changes to it are seen
	 */
	public MetaBundleReadOnly(RdfModelReadOnly model) {
		m_model = model;
	}

	public MetaBundleReadOnly(Collection<Triple> triples) {
		// The collection is copied first, so later changes to it are not seen, unlike with the
		// model constructor.
		this(new TriplesBundle(new ArrayList<Triple>(triples)));
	}

	public Iterator<Triple> iterator() {
		return m_model.iterator();
	}

	public void reset() {
		m_model.reset();
	}

	@Override
	public void addTriplesObserver(TriplesObserver observer) {
		m_model.addTriplesObserver(observer);
	}

	@Override
	public void removeTriplesObserver(TriplesObserver observer) {
		m_model.removeTriplesObserver(observer);
	}

	public NmxField getLabelField(NmxField resource) {
		return getSingleObject(resource, PredefinedTokens.LABEL);
	}

	public NmxField getSeverity(NmxField resource) {
		return getSingleObject(resource, PredefinedTokens.SEVERITY);
	}

	public NmxField getUnits(NmxField resource) {
		return getSingleObject(resource, PredefinedTokens.UNITS);
	}

	public NmxNumber getOffset(NmxField resource) {
		// The cast needs an NmxNumber object, as made by loadNumber or read with the number kind;
		// a plain literal makes it throw ClassCastException.
		return (NmxNumber) getSingleObject(resource, PredefinedTokens.OFFSET);
	}

	public NmxNumber getMultiplier(NmxField resource) {
		return (NmxNumber) getSingleObject(resource, PredefinedTokens.MULTIPLIER);
	}

	public NmxField getType(NmxField resource) {
		return getSingleObject(resource, PredefinedTokens.TYPE);
	}

	public NmxField getPayloadForChannel(NmxField channel) {
		return getSingleObject(channel, PredefinedTokens.PAYLOAD);
	}

	public NmxField getBandIdForChannel(NmxField channel) {
		return getSingleObject(channel, PredefinedTokens.BAND);
	}

	public NmxField getInstrumentForResource(NmxField resource) {
		NmxField instrument = resource;
		// Climbs one nm:parent link at a time until it reaches a resource typed nm:Station. The
		// result is null if the chain ends first. In the example, STN01/ch3 goes to STN01/sensor
		// and then to STN01.
		while (instrument != null && !PredefinedTokens.STATION.equals(getType(instrument))) {
			instrument = getSingleObject(instrument, PredefinedTokens.PARENT);
		}
		return instrument;
	}

	public InstrumentId getInstrumentIdForResource(NmxField resource) {
		NmxField instrument = getInstrumentForResource(resource);
		// The InstrumentId comes from the station resource's text, for example "STN01".
		return (instrument == null) ? null : InstrumentId.get(instrument.getString());
	}

	public Collection<NmxField> getChannels() {
		// Any subject of an nm:band triple counts as a channel, whatever its type. Filters below
		// add the type check.
		return nodes(getCollectionWithPredicate(PredefinedTokens.BAND), Triple::getSubject);
	}

	public Collection<NmxField> getChannels(NmxField type, NmxField parentType) {
		// An index of -1 means any index, for both the channel and its parent.
		return filter(getChannels(), type, -1, PredefinedTokens.PARENT, parentType, -1);
	}

	public NmxField getChannel(NmxField type, int index, NmxField parentType, int parentIndex) {
		// Returns the first match in getChannels order, or null if none matches.
		return first(filter(getChannels(), type, index, PredefinedTokens.PARENT, parentType, parentIndex));
	}

	public Collection<NmxField> getResourcesOfType(NmxField type, int index) {
		return filter(getSubjectsWithPredicateObject(PredefinedTokens.TYPE, type), type, index, null, null, -1);
	}

	public Collection<NmxField> getResources(NmxField parentType, int parentIndex, NmxField type, int index) {
		return filter(getSubjectsWithPredicateObject(PredefinedTokens.TYPE, type), type, index,
				PredefinedTokens.PARENT, parentType, parentIndex);
	}

	public NmxField getResource(NmxField parentType, int parentIndex, NmxField type, int index)
			throws MultipleValuesException {
		return only(getResources(parentType, parentIndex, type, index));
	}

	public NmxField getResource(NmxField type) throws MultipleValuesException {
		return only(getResourcesOfType(type, -1));
	}

	public Collection<NmxField> getChannelsInGroup(NmxField group) {
		// Takes one group resource. The two-argument overload below selects by group type instead.
		return getSubjectsWithPredicateObject(PredefinedTokens.GROUP, group);
	}

	public Collection<NmxField> getChannelsInGroup(NmxField groupType, NmxField type) {
		return filter(getChannels(), type, -1, PredefinedTokens.GROUP, groupType, -1);
	}

	public NmxField getChannelInGroup(NmxField groupType, int groupIndex, NmxField type, int index) {
		return first(filter(getChannels(), type, index, PredefinedTokens.GROUP, groupType, groupIndex));
	}

	public NmxRdfModel getMetadata(NmxField subject) {
		List<Triple> triples = new ArrayList<Triple>();
		// Keeps each subject whose chain of first nm:parent objects reaches the given subject,
		// including the subject itself. For STN01 in the example, that is STN01, the sensor and
		// the three channels. STN01/group has no parent, so it is left out.
		for (NmxField resource : getSubjects()) {
			NmxField ancestor = resource;
			while (ancestor != null && !ancestor.equals(subject)) {
				ancestor = getSingleObject(ancestor, PredefinedTokens.PARENT);
			}
			if (ancestor != null) {
				triples.addAll(getCollectionWithSubject(resource));
			}
		}
		// The new list backs an editable MetaBundle, so adding to it does not touch this model.
		return new MetaBundle(triples);
	}

	/**
	 * @param link PARENT or GROUP; not looked at when linkType is null
	 * @return the resources of the type and index whose link is of the link type and index
	 */
	private List<NmxField> filter(Collection<NmxField> resources, NmxField type, int index, NmxField link,
			NmxField linkType, int linkIndex) {
		List<NmxField> result = new ArrayList<NmxField>();
		for (NmxField resource : resources) {
			if (isOf(resource, type, index)
					&& (linkType == null || isOf(getSingleObject(resource, link), linkType, linkIndex))) {
				result.add(resource);
			}
		}
		return result;
	}

	private boolean isOf(NmxField resource, NmxField type, int index) {
		if (resource == null || !type.equals(getType(resource))) {
			return false;
		}
		NmxField indexField = getSingleObject(resource, PredefinedTokens.INDEX);
		// A negative index accepts any resource of the type, even one with no nm:index. Otherwise
		// the index text must equal Integer.toString(index): index 2 matches "2", but not "02" or
		// "2.0".
		return index < 0 || (indexField != null && indexField.getString().equals(Integer.toString(index)));
	}

	private static NmxField first(List<NmxField> fields) {
		return fields.isEmpty() ? null : fields.get(0);
	}
}
