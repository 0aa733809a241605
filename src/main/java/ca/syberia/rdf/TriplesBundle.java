package ca.syberia.rdf;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A model over a list of triples.
 */
public class TriplesBundle extends AbstractRdfModelReadOnly implements RdfModel {

	/** Shared and unmodifiable. */
	public static final TriplesBundle EMPTY_BUNDLE = new TriplesBundle(Collections.<Triple>emptyList());

	private final List<Triple> m_triples;

	/**
	 * @param triples the list this model keeps its triples in
	 */
	public TriplesBundle(List<Triple> triples) {
		// The list is kept, not copied: adds and clears reach the caller's list, and adding to
		// EMPTY_BUNDLE throws UnsupportedOperationException.
		m_triples = triples;
	}

	public Iterator<Triple> iterator() {
		return m_triples.iterator();
	}

	public void addTriples(Collection<Triple> triples) {
		m_triples.addAll(triples);
		// Fires even when the collection added is empty.
		fireTriplesChanged();
	}

	public void reset() {
		m_triples.clear();
		fireTriplesChanged();
	}
}
