/*
 * Wraps a metadata source supplied at construction and returns that same instance on every
 * request, with no service lookup.
 */
package ca.syberia.meta.source;

import ca.syberia.meta.MetadataSource;
import ca.syberia.meta.NoMetadataSourceException;

public final class SimpleMetadataSourceGetter implements MetadataSourceGetter {
    private final MetadataSource m_source;

    public SimpleMetadataSourceGetter(MetadataSource source) {
        m_source = source;
    }

    @Override
    public boolean isMetadataSourceAvailable() {
        // Always true, since the source was supplied up front rather than looked up.
        return true;
    }

    @Override
    public MetadataSource getMetadataSource() throws NoMetadataSourceException {
        return m_source;
    }
}
