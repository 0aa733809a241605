/*
 * Checked exception, so callers must catch or declare it; each constructor passes its arguments
 * unchanged to Exception.
 */
package ca.syberia.meta;

public class NoMetadataSourceException extends Exception {

    public NoMetadataSourceException() {
        super();
    }

    public NoMetadataSourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoMetadataSourceException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(), or null when the cause is null.
     */
    public NoMetadataSourceException(Throwable cause) {
        super(cause);
    }
}
