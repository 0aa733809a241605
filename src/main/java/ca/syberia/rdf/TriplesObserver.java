package ca.syberia.rdf;

/**
 * Registered through addTriplesObserver on the model it watches.
 */
public interface TriplesObserver {

	/**
	 * Called after the triples of the model changed.
	 */
	public void triplesChanged(RdfModelReadOnly model);
}
