package ca.syberia.rdf;

import ca.syberia.field.NmxField;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;

/**
 * Triple queries over a model. "With" methods return the matching triples as a model,
 * "CollectionWith" methods as a collection.
 */
public interface RdfModelReadOnly extends Iterable<Triple> {

	/**
	 * @return the subject's triples and, recursively, those of every resource they point to
	 */
	public RdfModelReadOnly getDocument(NmxField subject);

	/**
	 * The same triples as getDocument, as a collection instead of a model.
	 */
	public Collection<Triple> getDocumentAsCollection(NmxField subject);

	public Collection<NmxField> getObjectsWithSubjectPredicate(NmxField subject, NmxField predicate);

	/**
	 * @return the first object, or a literal of the default value when there is none
	 */
	public NmxField getObjectWithSubjectPredicate(NmxField subject, NmxField predicate, String defaultValue);

	/**
	 * @return the only object, or null if none
	 * @throws MultipleValuesException when there are several
	 */
	public NmxField getObjectWithSubjectPredicate(NmxField subject, NmxField predicate)
			throws MultipleValuesException;

	/**
	 * @return the predicate2 object of the one subject that has predicate1 object1
	 * @throws RdfException unless exactly one subject has predicate1 object1
	 */
	public NmxField getOtherObjectWithPredicateObject(NmxField predicate1, NmxField object1, NmxField predicate2)
			throws RdfException;

	/**
	 * Each predicate the subject has at least one triple with.
	 */
	public Collection<NmxField> getPredicatesWithSubject(NmxField subject);

	/** @return the first object, or null */
	public NmxField getSingleObject(NmxField subject, NmxField predicate);

	/** @return the first triple, or null */
	public Triple getSingleTriple(NmxField subject, NmxField predicate);

	/**
	 * @return the only subject, or null if none
	 * @throws MultipleValuesException when there are several
	 */
	public NmxField getSubject(NmxField predicate, NmxField object) throws MultipleValuesException;

	/**
	 * Every subject in the model.
	 */
	public Collection<NmxField> getSubjects();

	public boolean containsSubject(NmxField subject);

	/** @return the subjects whose text starts with the filter */
	public Collection<NmxField> getSubjects(String filter);

	public Collection<NmxField> getSubjectsWithPredicateObject(NmxField predicate, NmxField object);

	/** @return the subjects that have both pairs */
	public Collection<NmxField> getSubjectsWithPredicatesAndObjects(NmxField predicate1, NmxField object1,
			NmxField predicate2, NmxField object2);

	/**
	 * Every triple in the model.
	 */
	public Collection<Triple> getTriples();

	/** @return the resource's value, or null */
	public NmxField getValue(NmxField resource);

	public RdfModel getWithObject(NmxField object);

	public Collection<Triple> getCollectionWithObject(NmxField object);

	public RdfModel getWithPredicate(NmxField predicate);

	public Collection<Triple> getCollectionWithPredicate(NmxField predicate);

	/**
	 * Every triple whose predicate differs from the given one.
	 */
	public Collection<Triple> getCollectionWithoutPredicate(NmxField predicate);

	public RdfModel getWithPredicateObject(NmxField predicate, NmxField object);

	public Collection<Triple> getCollectionWithPredicateObject(NmxField predicate, NmxField object);

	public RdfModel getWithSubject(NmxField subject);

	public Collection<Triple> getCollectionWithSubject(NmxField subject);

	public RdfModel getWithSubjectPredicate(NmxField subject, NmxField predicate);

	public Collection<Triple> getCollectionWithSubjectPredicate(NmxField subject, NmxField predicate);

	public RdfModel getWithSubjectPredicateObject(NmxField subject, NmxField predicate, NmxField object);

	public Collection<Triple> getCollectionWithSubjectPredicateObject(NmxField subject, NmxField predicate,
			NmxField object);

	/**
	 * True when the model holds no triples, so size() is 0.
	 */
	public boolean isEmpty();

	/**
	 * Clears the model's triples.
	 */
	public void reset();

	/**
	 * The number of triples held.
	 */
	public int size();

	/**
	 * The serialisation is chosen by the writer; this model only supplies its triples.
	 */
	public void write(RdfWriter rdfWriter, DataOutput output) throws IOException;

	/**
	 * Returns the serialised bytes instead of writing to a stream, and declares no IOException.
	 */
	public byte[] write(RdfWriter rdfWriter);

	/**
	 * Writes the binary form that metadata packets carry.
	 */
	public void write(DataOutput output) throws IOException;

	/**
	 * Observers are told after the triples change, with the model that changed.
	 */
	public void addTriplesObserver(TriplesObserver observer);

	public void removeTriplesObserver(TriplesObserver observer);
}
