package ca.syberia.meta;

/**
 * Define a class representing a metadata query. Do not use interface {@link MetadataQuery}
 * directly. Derive instead from operation subinterfaces like {@link SimpleMetadataQuery}. 
 *
 */
public interface MetadataQuery {
	
}
