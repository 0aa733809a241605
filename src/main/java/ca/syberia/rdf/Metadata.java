package ca.syberia.rdf;

import ca.syberia.field.InstrumentId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxNumber;

import java.util.Collection;

/**
 * Instrument metadata lookups, following the vocabulary of
 * {@link ca.syberia.field.PredefinedTokens}. Channels are the resources that have a band; an
 * index below 0 matches any index.
 */
public interface Metadata extends RdfModelReadOnly {

	/**
	 * The name of the label resource, as a field, not the label text itself.
	 */
	public NmxField getLabelField(NmxField resource);

	public NmxField getSeverity(NmxField resource);

	public NmxField getUnits(NmxField resource);

	public NmxNumber getOffset(NmxField resource);

	public NmxNumber getMultiplier(NmxField resource);

	public NmxField getType(NmxField resource);

	/** @return the resource or its nearest ancestor of type station, or null */
	public NmxField getInstrumentForResource(NmxField resource);

	public InstrumentId getInstrumentIdForResource(NmxField resource);

	public NmxField getPayloadForChannel(NmxField channel);

	public NmxField getBandIdForChannel(NmxField channel);

	public Collection<NmxField> getChannels();

	/** @return the channels of the type whose parent is of the parent type */
	public Collection<NmxField> getChannels(NmxField type, NmxField parentType);

	/**
	 * Null when no channel of the type sits under a parent matching the parent type and index.
	 */
	public NmxField getChannel(NmxField type, int index, NmxField parentType, int parentIndex);

	/**
	 * An index below 0 matches every resource of the type.
	 */
	public Collection<NmxField> getResourcesOfType(NmxField type, int index);

	public Collection<NmxField> getResources(NmxField parentType, int parentIndex, NmxField type, int index);

	/** @throws MultipleValuesException when several resources match */
	public NmxField getResource(NmxField parentType, int parentIndex, NmxField type, int index)
			throws MultipleValuesException;

	/** @throws MultipleValuesException when several resources match */
	public NmxField getResource(NmxField type) throws MultipleValuesException;

	public Collection<NmxField> getChannelsInGroup(NmxField group);

	/**
	 * Channels of the type that belong to some group of the group type.
	 */
	public Collection<NmxField> getChannelsInGroup(NmxField groupType, NmxField type);

	/**
	 * Either index below 0 matches any group or channel index.
	 */
	public NmxField getChannelInGroup(NmxField groupType, int groupIndex, NmxField type, int index);
}
