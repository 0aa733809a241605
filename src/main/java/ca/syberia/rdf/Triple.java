/*
 * An immutable subject-predicate-object statement whose equality and hash cover all three parts,
 * so equal triples match as keys in hash sets and maps.
 */
package ca.syberia.rdf;

import ca.syberia.field.NmxField;

/**
 * One RDF statement: subject, predicate, object.
 */
public final class Triple {

	private final NmxField m_subject;
	private final NmxField m_predicate;
	private final NmxField m_object;

	public Triple(NmxField subject, NmxField predicate, NmxField object) {
		m_subject = subject;
		m_predicate = predicate;
		m_object = object;
	}

	public NmxField getSubject() {
		return m_subject;
	}

	public NmxField getPredicate() {
		return m_predicate;
	}

	public NmxField getObject() {
		return m_object;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Triple)) {
			return false;
		}
		Triple triple = (Triple) other;
		// All three parts must be non-null for equals and hashCode, since each part is
		// dereferenced here.
		return m_subject.equals(triple.m_subject) && m_predicate.equals(triple.m_predicate)
				&& m_object.equals(triple.m_object);
	}

	@Override
	public int hashCode() {
		// Combines the three hashes as (s*31+p)*31+o, which is consistent with equals.
		return (m_subject.hashCode() * 31 + m_predicate.hashCode()) * 31 + m_object.hashCode();
	}
}
