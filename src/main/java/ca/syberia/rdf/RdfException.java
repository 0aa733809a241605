/*
 * Checked base exception for failed triple-model queries, carrying only a message.
 */
package ca.syberia.rdf;

public class RdfException extends Exception {

	public RdfException(String message) {
		super(message);
	}
}
