package ca.syberia.meta;

/**
 * Signals that metadata could not be obtained or attached.
 */
public class MetadataException extends Exception {

	/**
	 * The message is the cause's toString, as Throwable(Throwable) sets it.
	 */
	public MetadataException(Throwable cause) {
		super(cause);
	}
}
