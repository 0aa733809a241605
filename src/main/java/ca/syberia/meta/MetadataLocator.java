package ca.syberia.meta;

import ca.syberia.util.ServiceLocator;

/**
 * Service locator extension giving access to metadata instances and metadata sources.
 */
public interface MetadataLocator extends ServiceLocator {

	/**
	 * 
	 * @return Returns the current {@link GlobalMetadata} instance. If none is
	 * explicitly set then a default is created.
	 */
	public GlobalMetadata getMetadata();
	
	
	public void setMetadata(GlobalMetadata metadata);

	/**
	 * Throws NoMetadataSourceException when no source with that ID exists, rather than returning
	 * null.
	 */
	public MetadataSource getMetadataSource(String id) throws NoMetadataSourceException;

	public MetadataSource getDefaultMetadataSource() throws NoMetadataSourceException;

	public boolean isMetadataSourceAvailable();
	

	public UniversalMetadata getUniversalMetadata();
}
