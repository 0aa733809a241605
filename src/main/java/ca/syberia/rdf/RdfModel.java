/*
 * Extends the read-only model with one write operation, bulk insertion of triples.
 */
package ca.syberia.rdf;

import java.util.Collection;

/**
 * An editable model.
 */
public interface RdfModel extends RdfModelReadOnly {

	public void addTriples(Collection<Triple> triples);
}
