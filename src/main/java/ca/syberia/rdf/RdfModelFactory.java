package ca.syberia.rdf;

import java.util.ArrayList;

public class RdfModelFactory {

	private RdfModelFactory() {
	}

	/**
	 * @param capacity initial sizing hint
	 * @return a new empty editable model
	 */
	public static NmxRdfModel loadNmxRdfModel(int capacity) {
		// The capacity only sizes the new list; a negative value makes ArrayList throw
		// IllegalArgumentException.
		return new MetaBundle(new ArrayList<Triple>(capacity));
	}
}
