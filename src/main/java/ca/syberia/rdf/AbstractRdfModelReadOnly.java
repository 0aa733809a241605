/*
 * Implements every query of a read-only RDF model on top of iterator() alone. Nearly every lookup
 * funnels into select, a linear scan that matches subject, predicate and object, with null
 * matching anything. So each query costs one pass over all triples and sees the current contents.
 * As written here, results are new lists or insertion-ordered sets that callers may change. The
 * class also encodes and decodes the binary triple form and keeps an observer list notified by
 * fireTriplesChanged.
 */
package ca.syberia.rdf;

import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.field.NmxNumber;
import ca.syberia.field.PredefinedTokens;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Answers every query over {@link #iterator()}, so a model only supplies its storage, and keeps
 * the model's triples observers.
 * <p>
 * The binary form that metadata packets carry is the triple count, then for each triple its
 * subject, predicate and object, each a kind byte (resource, literal, number) and its text.
 */
public abstract class AbstractRdfModelReadOnly implements RdfModelReadOnly {

	/**
	 * Kind codes are written as a single byte, so read and write must use the same numbers.
	 */
	private static final int RESOURCE = 0;
	private static final int LITERAL = 1;
	private static final int NUMBER = 2;

	/**
	 * A copy-on-write list lets fireTriplesChanged iterate a snapshot, so observers may add or
	 * remove observers while being notified.
	 */
	private final List<TriplesObserver> m_observers = new CopyOnWriteArrayList<TriplesObserver>();

	/**
	 * Reads the binary form, see {@link #write(DataOutput)}.
	 * 
	 * @throws IOException when the input is short or holds an unknown kind
	 */
	public static TriplesBundle read(DataInput input) throws IOException {
		// If the count is zero or negative, the loop never runs and an empty bundle is returned.
		int count = input.readInt();
		List<Triple> triples = new ArrayList<Triple>();
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the three reads take subject, predicate
			// and object in stream order.
			triples.add(new Triple(readField(input), readField(input), readField(input)));
		}
		return new TriplesBundle(triples);
	}

	private static NmxField readField(DataInput input) throws IOException {
		// readByte is signed, and any value other than 0, 1 or 2 falls to the default case.
		int kind = input.readByte();
		// The text is read before the kind is checked, so a valid field is always consumed whole.
		String text = input.readUTF();
		switch (kind) {
		case RESOURCE:
			return NmxFieldFactory.loadResource(text);
		case LITERAL:
			return NmxFieldFactory.loadLiteral(text);
		case NUMBER:
			return NmxFieldFactory.loadNumber(text);
		default:
			throw new IOException("Unknown field kind " + kind);
		}
	}

	public void write(DataOutput output) throws IOException {
		// The triples are taken once, so the count written matches the triples that follow.
		List<Triple> triples = getTriples();
		output.writeInt(triples.size());
		for (Triple triple : triples) {
			for (NmxField field : new NmxField[] { triple.getSubject(), triple.getPredicate(), triple.getObject() }) {
				// The NmxNumber test comes first because numbers are also literals. Testing
				// isLiteral first would send "2.5E-6" back as a plain literal, and getOffset's
				// cast would then fail. writeUTF throws when a text's modified UTF-8 form is over
				// 65535 bytes.
				output.writeByte(field instanceof NmxNumber ? NUMBER : field.isLiteral() ? LITERAL : RESOURCE);
				output.writeUTF(field.getString());
			}
		}
	}

	public void write(RdfWriter rdfWriter, DataOutput output) throws IOException {
		rdfWriter.write(this, output);
	}

	/**
	 * Output goes to memory, and a checked IOException is rethrown as UncheckedIOException so
	 * callers need no try.
	 */
	public byte[] write(RdfWriter rdfWriter) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(rdfWriter, new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	public void addTriplesObserver(TriplesObserver observer) {
		m_observers.add(observer);
	}

	public void removeTriplesObserver(TriplesObserver observer) {
		m_observers.remove(observer);
	}

	protected void fireTriplesChanged() {
		for (TriplesObserver observer : m_observers) {
			observer.triplesChanged(this);
		}
	}

	/**
	 * @return the only field, or null if none
	 * @throws MultipleValuesException when there are several
	 */
	protected static NmxField only(Collection<NmxField> fields) throws MultipleValuesException {
		// The size check comes first, so two or more fields throw before any is returned.
		// Duplicates have already been merged by nodes, so they count once.
		if (fields.size() > 1) {
			throw new MultipleValuesException("Several values where one was asked for: " + fields);
		}
		return fields.isEmpty() ? null : fields.iterator().next();
	}

	/**
	 * @return the given part of each triple, each field once
	 */
	protected static Set<NmxField> nodes(Collection<Triple> triples, Function<Triple, NmxField> part) {
		// A LinkedHashSet keeps first-seen order and merges fields equal by kind and text.
		Set<NmxField> result = new LinkedHashSet<NmxField>();
		for (Triple triple : triples) {
			result.add(part.apply(triple));
		}
		return result;
	}

	/**
	 * @return the triples that match, null matching anything
	 */
	private List<Triple> select(NmxField subject, NmxField predicate, NmxField object) {
		List<Triple> result = new ArrayList<Triple>();
		// Iterating this uses the subclass's iterator, the only storage access select makes.
		for (Triple triple : this) {
			if ((subject == null || subject.equals(triple.getSubject()))
					&& (predicate == null || predicate.equals(triple.getPredicate()))
					&& (object == null || object.equals(triple.getObject()))) {
				result.add(triple);
			}
		}
		return result;
	}

	public RdfModelReadOnly getDocument(NmxField subject) {
		return new TriplesBundle(getDocumentAsCollection(subject));
	}

	/**
	 * Walks breadth-first from the subject: it collects each triple of the subject, then follows
	 * every non-literal object as a further subject. The seen set expands each subject once, so
	 * cycles end and no subject's triples repeat. In the example data, STN01/ch1 pulls in its own
	 * triples and those of STN01/sensor and STN01. It also pulls in STN01/group; type and band
	 * resources add nothing because they have no triples as subjects.
	 */
	public List<Triple> getDocumentAsCollection(NmxField subject) {
		List<Triple> result = new ArrayList<Triple>();
		Set<NmxField> seen = new HashSet<NmxField>();
		Deque<NmxField> pending = new ArrayDeque<NmxField>();
		pending.add(subject);
		while (!pending.isEmpty()) {
			NmxField next = pending.remove();
			if (seen.add(next)) {
				for (Triple triple : select(next, null, null)) {
					result.add(triple);
					if (!triple.getObject().isLiteral()) {
						pending.add(triple.getObject());
					}
				}
			}
		}
		return result;
	}

	public Collection<NmxField> getObjectsWithSubjectPredicate(NmxField subject, NmxField predicate) {
		return nodes(select(subject, predicate, null), Triple::getObject);
	}

	/**
	 * Takes the first match without checking for more. When there is none, the default text is
	 * returned as a literal, even if it names a resource.
	 */
	public NmxField getObjectWithSubjectPredicate(NmxField subject, NmxField predicate, String defaultValue) {
		NmxField object = getSingleObject(subject, predicate);
		return (object == null) ? NmxFieldFactory.loadLiteral(defaultValue) : object;
	}

	public NmxField getObjectWithSubjectPredicate(NmxField subject, NmxField predicate)
			throws MultipleValuesException {
		// Throws when the subject and predicate have two or more distinct objects, and returns
		// null when there are none.
		return only(getObjectsWithSubjectPredicate(subject, predicate));
	}

	public NmxField getOtherObjectWithPredicateObject(NmxField predicate1, NmxField object1, NmxField predicate2)
			throws RdfException {
		Collection<NmxField> subjects = getSubjectsWithPredicateObject(predicate1, object1);
		// Exactly one subject must match. Zero or several throw, with the count in the message.
		if (subjects.size() != 1) {
			throw new RdfException(subjects.size() + " subjects have " + predicate1 + ' ' + object1);
		}
		return getObjectWithSubjectPredicate(subjects.iterator().next(), predicate2);
	}

	public Collection<NmxField> getPredicatesWithSubject(NmxField subject) {
		return nodes(select(subject, null, null), Triple::getPredicate);
	}

	public NmxField getSingleObject(NmxField subject, NmxField predicate) {
		Triple triple = getSingleTriple(subject, predicate);
		return (triple == null) ? null : triple.getObject();
	}

	/**
	 * Returns the first match in iteration order; unlike the only-based lookups, it does not
	 * report further matches.
	 */
	public Triple getSingleTriple(NmxField subject, NmxField predicate) {
		List<Triple> triples = select(subject, predicate, null);
		return triples.isEmpty() ? null : triples.get(0);
	}

	public NmxField getSubject(NmxField predicate, NmxField object) throws MultipleValuesException {
		return only(getSubjectsWithPredicateObject(predicate, object));
	}

	public Collection<NmxField> getSubjects() {
		return nodes(getTriples(), Triple::getSubject);
	}

	public boolean containsSubject(NmxField subject) {
		return !select(subject, null, null).isEmpty();
	}

	public Collection<NmxField> getSubjects(String filter) {
		List<NmxField> result = new ArrayList<NmxField>();
		for (NmxField subject : getSubjects()) {
			if (subject.getString().startsWith(filter)) {
				result.add(subject);
			}
		}
		return result;
	}

	public Collection<NmxField> getSubjectsWithPredicateObject(NmxField predicate, NmxField object) {
		return nodes(select(null, predicate, object), Triple::getSubject);
	}

	public Collection<NmxField> getSubjectsWithPredicatesAndObjects(NmxField predicate1, NmxField object1,
			NmxField predicate2, NmxField object2) {
		// The set from getSubjectsWithPredicateObject is new here, so retainAll can cut it down to
		// the subjects of both pairs in first-pair order.
		Collection<NmxField> result = getSubjectsWithPredicateObject(predicate1, object1);
		result.retainAll(getSubjectsWithPredicateObject(predicate2, object2));
		return result;
	}

	public List<Triple> getTriples() {
		return select(null, null, null);
	}

	public NmxField getValue(NmxField resource) {
		return getSingleObject(resource, PredefinedTokens.VALUE);
	}

	public RdfModel getWithObject(NmxField object) {
		return new TriplesBundle(getCollectionWithObject(object));
	}

	public List<Triple> getCollectionWithObject(NmxField object) {
		return select(null, null, object);
	}

	public RdfModel getWithPredicate(NmxField predicate) {
		return new TriplesBundle(getCollectionWithPredicate(predicate));
	}

	public List<Triple> getCollectionWithPredicate(NmxField predicate) {
		return select(null, predicate, null);
	}

	public Collection<Triple> getCollectionWithoutPredicate(NmxField predicate) {
		// getTriples returns a new list here, so removing from it leaves the model unchanged.
		List<Triple> result = getTriples();
		result.removeAll(getCollectionWithPredicate(predicate));
		return result;
	}

	public RdfModel getWithPredicateObject(NmxField predicate, NmxField object) {
		return new TriplesBundle(getCollectionWithPredicateObject(predicate, object));
	}

	public List<Triple> getCollectionWithPredicateObject(NmxField predicate, NmxField object) {
		return select(null, predicate, object);
	}

	public RdfModel getWithSubject(NmxField subject) {
		return new TriplesBundle(getCollectionWithSubject(subject));
	}

	public List<Triple> getCollectionWithSubject(NmxField subject) {
		return select(subject, null, null);
	}

	public RdfModel getWithSubjectPredicate(NmxField subject, NmxField predicate) {
		return new TriplesBundle(getCollectionWithSubjectPredicate(subject, predicate));
	}

	public List<Triple> getCollectionWithSubjectPredicate(NmxField subject, NmxField predicate) {
		return select(subject, predicate, null);
	}

	public RdfModel getWithSubjectPredicateObject(NmxField subject, NmxField predicate, NmxField object) {
		return new TriplesBundle(getCollectionWithSubjectPredicateObject(subject, predicate, object));
	}

	public List<Triple> getCollectionWithSubjectPredicateObject(NmxField subject, NmxField predicate,
			NmxField object) {
		return select(subject, predicate, object);
	}

	public boolean isEmpty() {
		// Only the first element is requested, so the check needs no full scan, unlike size.
		return !iterator().hasNext();
	}

	public int size() {
		return getTriples().size();
	}
}
