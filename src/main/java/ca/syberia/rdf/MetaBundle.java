package ca.syberia.rdf;

import java.util.Collection;
import java.util.List;

/**
 * Editable metadata model over its own {@link TriplesBundle}.
 */
public class MetaBundle extends MetaBundleReadOnly implements NmxRdfModel {

	private final TriplesBundle m_bundle;

	/**
	 * @param triples the list this model keeps its triples in
	 */
	public MetaBundle(List<Triple> triples) {
		this(new TriplesBundle(triples));
	}

	/**
	 * The same bundle is both the viewed model and the one added to, so added triples show in
	 * every lookup.
	 */
	private MetaBundle(TriplesBundle bundle) {
		super(bundle);
		m_bundle = bundle;
	}

	public void addTriples(Collection<Triple> triples) {
		m_bundle.addTriples(triples);
	}
}
