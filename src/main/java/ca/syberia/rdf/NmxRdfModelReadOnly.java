package ca.syberia.rdf;

import ca.syberia.field.NmxField;

/**
 * Adds to the metadata lookups a way to take a resource's subtree as a model.
 */
public interface NmxRdfModelReadOnly extends Metadata {

	/**
	 * @return the subject's triples and those of every resource below it, as an editable model
	 */
	public NmxRdfModel getMetadata(NmxField subject);
}
