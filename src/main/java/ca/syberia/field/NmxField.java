package ca.syberia.field;

/**
 * An RDF node: a resource or a literal. Two fields are equal when both are literals or both
 * resources and their texts match, whatever their classes.
 */
public class NmxField {

	private final String m_text;
	private final boolean m_literal;

	NmxField(String text, boolean literal) {
		m_text = text;
		m_literal = literal;
	}

	public String getString() {
		return m_text;
	}

	public boolean isLiteral() {
		return m_literal;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof NmxField && m_literal == ((NmxField) other).m_literal
				&& m_text.equals(((NmxField) other).m_text);
	}

	@Override
	public int hashCode() {
		// A literal hashes to the complement of its text's hash. A literal and a resource of the
		// same text are unequal, and this usually keeps their hashes apart.
		return m_literal ? ~m_text.hashCode() : m_text.hashCode();
	}

	@Override
	public String toString() {
		return m_text;
	}
}
