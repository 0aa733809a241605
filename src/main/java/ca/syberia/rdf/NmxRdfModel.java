/*
 * Joins the metadata queries and the editable triple model into one type.
 */
package ca.syberia.rdf;

public interface NmxRdfModel extends NmxRdfModelReadOnly, RdfModel {

}
