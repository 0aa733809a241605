/*
 * Implements the RDF query, iteration and serialization part of MetadataCache by forwarding each
 * call, with its arguments unchanged, to whatever getRdfModel() returns. A subclass therefore only
 * supplies that model, plus the metadata lookups inherited from AbstractMetadata. getRdfModel() is
 * called again on every call, so the forwarding reaches the model current at that moment. In
 * AbstractCompositeMetadataCache that model is the read-only bundle over the models registered
 * with addMetadata. copy() is the only method here that does not forward.
 */
package ca.syberia.meta;

import ca.syberia.field.NmxField;
import ca.syberia.rdf.MultipleValuesException;
import ca.syberia.rdf.RdfException;
import ca.syberia.rdf.RdfModel;
import ca.syberia.rdf.RdfModelReadOnly;
import ca.syberia.rdf.RdfWriter;
import ca.syberia.rdf.Triple;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractMetadataCache extends AbstractMetadata implements MetadataCache
{
	/**
	 * Any call throws UnsupportedOperationException instead of reaching the model.
	 */
	public RdfModelReadOnly copy() {
			throw new UnsupportedOperationException();
	}

	public RdfModelReadOnly getDocument(NmxField subject) {
		return getRdfModel().getDocument(subject);
	}

	public Collection<Triple> getDocumentAsCollection(NmxField subject) {
		return getRdfModel().getDocumentAsCollection(subject);
	}

	public Collection<NmxField> getObjectsWithSubjectPredicate(NmxField subject,
			NmxField predicate) {
		return getRdfModel().getObjectsWithSubjectPredicate(subject, predicate);
	}

	/**
	 * The String default is passed on as given. This form declares no checked exception, while the
	 * two-argument form below declares MultipleValuesException.
	 */
	public NmxField getObjectWithSubjectPredicate(NmxField subject,
			NmxField predicate, String defaultValue) {
		return getRdfModel().getObjectWithSubjectPredicate(subject, predicate, defaultValue);
	}

	/**
	 * MultipleValuesException comes from the model and is not caught here, so the caller must
	 * handle it.
	 */
	public NmxField getObjectWithSubjectPredicate(NmxField subject,
			NmxField predicate) throws MultipleValuesException {
		return getRdfModel().getObjectWithSubjectPredicate(subject, predicate);
	}

	public NmxField getOtherObjectWithPredicateObject(NmxField predicate1,
			NmxField object1, NmxField predicate2) throws RdfException {
		return getRdfModel().getOtherObjectWithPredicateObject(predicate1, object1, predicate2);
	}

	public Collection<NmxField> getPredicatesWithSubject(NmxField subject) {
		return getRdfModel().getPredicatesWithSubject(subject);
	}

	public NmxField getSingleObject(NmxField subject, NmxField predicate) {
		return getRdfModel().getSingleObject(subject, predicate);
	}

	public Triple getSingleTriple(NmxField subject, NmxField predicate) {
		return getRdfModel().getSingleTriple(subject, predicate);
	}

	/**
	 * As with getObjectWithSubjectPredicate, the model's MultipleValuesException passes through
	 * unchanged.
	 */
	public NmxField getSubject(NmxField predicate, NmxField object)
			throws MultipleValuesException {
		return getRdfModel().getSubject(predicate, object);
	}

	public Collection<NmxField> getSubjects() {
		return getRdfModel().getSubjects();
	}

	public boolean containsSubject(NmxField subject) {
		return getRdfModel().containsSubject(subject);
	}
	
	/**
	 * The filter string is handed to the model untouched; its matching rules are the model's own.
	 */
	public Collection<NmxField> getSubjects(String filter) {
		return getRdfModel().getSubjects(filter);
	}

	public Collection<NmxField> getSubjectsWithPredicateObject(
			NmxField predicate, NmxField object) {
		return getRdfModel().getSubjectsWithPredicateObject(predicate, object);
	}

	public Collection<NmxField> getSubjectsWithPredicatesAndObjects(
			NmxField predicate1, NmxField object1, NmxField predicate2,
			NmxField object2) {
		return getRdfModel().getSubjectsWithPredicatesAndObjects(predicate1, object1, predicate2, object2);
	}

	public Collection<Triple> getTriples() {
		return getRdfModel().getTriples();
	}

	public NmxField getValue(NmxField resource) {
		return getRdfModel().getValue(resource);
	}

	/**
	 * Each filter comes in two forms: getWith... returns an RdfModel and getCollectionWith...
	 * returns a Collection of Triple. Both forms forward the same arguments.
	 */
	public RdfModel getWithObject(NmxField object) {
		return getRdfModel().getWithObject(object);
	}

	public Collection<Triple> getCollectionWithObject(NmxField object) {
		return getRdfModel().getCollectionWithObject(object);
	}

	public RdfModel getWithPredicate(NmxField predicate) {
		return getRdfModel().getWithPredicate(predicate);
	}

	public Collection<Triple> getCollectionWithPredicate(NmxField predicate) {
		return getRdfModel().getCollectionWithPredicate(predicate);
	}

	/**
	 * The one negative filter: it asks the model for the triples whose predicate differs from the
	 * given one.
	 */
	public Collection<Triple> getCollectionWithoutPredicate(NmxField predicate) {
		return getRdfModel().getCollectionWithoutPredicate(predicate);
	}

	public RdfModel getWithPredicateObject(NmxField predicate, NmxField object) {
		return getRdfModel().getWithPredicateObject(predicate, object);
	}

	public Collection<Triple> getCollectionWithPredicateObject(
			NmxField predicate, NmxField object) {
		return getRdfModel().getCollectionWithPredicateObject(predicate, object);
	}

	public RdfModel getWithSubject(NmxField subject) {
		return getRdfModel().getWithSubject(subject);
	}

	public Collection<Triple> getCollectionWithSubject(NmxField subject) {
		return getRdfModel().getCollectionWithSubject(subject);
	}

	public RdfModel getWithSubjectPredicate(NmxField subject,
			NmxField predicate) {
		return getRdfModel().getWithSubjectPredicate(subject, predicate);
	}

	public Collection<Triple> getCollectionWithSubjectPredicate(
			NmxField subject, NmxField predicate) {
		return getRdfModel().getCollectionWithSubjectPredicate(subject, predicate);
	}

	public RdfModel getWithSubjectPredicateObject(NmxField subject,
			NmxField predicate, NmxField object) {
		return getRdfModel().getWithSubjectPredicateObject(subject, predicate, object);
	}

	public Collection<Triple> getCollectionWithSubjectPredicateObject(
			NmxField subject, NmxField predicate, NmxField object) {
		return getRdfModel().getCollectionWithSubjectPredicateObject(subject, predicate, object);
	}

	public boolean isEmpty() {
		return getRdfModel().isEmpty();
	}

	/**
	 * Iterates over the model that getRdfModel() returns at the time of this call, not over one
	 * fixed when the cache was built.
	 */
	public Iterator<Triple> iterator() {
		return getRdfModel().iterator();
	}

	/**
	 * Forwarded like the queries, so what reset clears, if anything, is decided by the model
	 * behind getRdfModel().
	 */
	public void reset() {
		getRdfModel().reset();
	}

	public int size() {
		return getRdfModel().size();
	}

	/**
	 * There are three write forms. Two take an RdfWriter and either stream to a DataOutput or
	 * return the bytes; the last streams to a DataOutput with no writer argument.
	 */
	public void write(RdfWriter rdfWriter, DataOutput output) throws IOException {
		getRdfModel().write(rdfWriter, output);
	}
	
	public byte[] write(RdfWriter rdfWriter) {
		return getRdfModel().write(rdfWriter);
	}

	public void write(DataOutput out) throws IOException {
		getRdfModel().write(out);
	}
}
