/*
 * Abstracts how a metadata source is obtained: an availability check plus a getter that may throw
 * NoMetadataSourceException.
 */
package ca.syberia.meta.source;

import ca.syberia.meta.MetadataSource;
import ca.syberia.meta.NoMetadataSourceException;

public interface MetadataSourceGetter {
    boolean isMetadataSourceAvailable();
    MetadataSource getMetadataSource() throws NoMetadataSourceException;
}
