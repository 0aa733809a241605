package ca.syberia.meta.source;

import ca.syberia.meta.MetadataLocator;
import ca.syberia.meta.MetadataSource;
import ca.syberia.meta.NoMetadataSourceException;
import ca.syberia.meta.NullMetadataSource;
import ca.syberia.util.GlobalServiceLocator;

/**
 * Gets the default metadata source.
 */
public class DefaultMetadataSourceGetter implements MetadataSourceGetter {
    /**
     * Shared by every instance and returned whenever no source is available, so callers never get
     * null from getMetadataSource.
     */
    private static final MetadataSource NULL_METADATA_SOURCE = new NullMetadataSource();

    /** Get the default metadata source. If no metadata source is available, return the NULL metadata source.
     */
    @Override
    public MetadataSource getMetadataSource() throws NoMetadataSourceException {
        MetadataLocator metadataLocator = getMetadataLocator();
        return (metadataLocator.isMetadataSourceAvailable())
            ? metadataLocator.getDefaultMetadataSource()
            : NULL_METADATA_SOURCE;
    }

    @Override
    public boolean isMetadataSourceAvailable() {
        return getMetadataLocator().isMetadataSourceAvailable();
    }

    /**
     * Looked up on each call rather than cached, so a locator installed after construction is
     * seen; the cast fails if the global locator is not a MetadataLocator.
     */
    MetadataLocator getMetadataLocator() {
        return (MetadataLocator) GlobalServiceLocator.getServiceLocator();
    }
}
