package ca.syberia.rdf;

/**
 * Thrown when a single answer was asked for and several exist.
 */
public class MultipleValuesException extends RdfException {

	/**
	 * Being an RdfException, a catch of RdfException also catches this.
	 */
	public MultipleValuesException(String message) {
		super(message);
	}
}
