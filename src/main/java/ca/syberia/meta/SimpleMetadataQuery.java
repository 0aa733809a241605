package ca.syberia.meta;

import ca.syberia.field.NmxField;
import ca.syberia.rdf.Metadata;

/**
 * Define a fairly simple metadata query transforming exactly one RDF subject
 * into one RDF object.
 *
 */
public interface SimpleMetadataQuery extends MetadataQuery {

	/**
	 * Returns the object for subject, or null if the metadata has none.
	 */
	public NmxField get(Metadata metadata, NmxField subject);

}
