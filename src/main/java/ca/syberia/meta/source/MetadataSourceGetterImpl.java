package ca.syberia.meta.source;

import ca.syberia.meta.MetadataLocator;
import ca.syberia.meta.MetadataSource;
import ca.syberia.meta.NoMetadataSourceException;
import ca.syberia.util.GlobalServiceLocator;

/**
 * For use during initialization of objects that require a metadata source, but it is not yet available, then
 * use this class to defer getting a metadata source until we actually need it.
 */
public class MetadataSourceGetterImpl implements MetadataSourceGetter {
    private final String m_id;

    public MetadataSourceGetterImpl(String id) {
        m_id = id;
    }

    @Override
    public MetadataSource getMetadataSource() throws NoMetadataSourceException {
        // Resolved on every call by m_id, so the source is fetched only when needed rather than at
        // construction.
        return ((MetadataLocator) GlobalServiceLocator.getServiceLocator()).getMetadataSource(m_id);
    }

    @Override
    public boolean isMetadataSourceAvailable() {
        // Reports whether any source is available, not specifically the one for m_id.
        return ((MetadataLocator) GlobalServiceLocator.getServiceLocator()).isMetadataSourceAvailable();
    }
}
