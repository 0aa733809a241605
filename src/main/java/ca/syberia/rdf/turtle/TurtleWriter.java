package ca.syberia.rdf.turtle;

import ca.syberia.field.NmxField;
import ca.syberia.field.NmxNumber;
import ca.syberia.rdf.RdfModelReadOnly;
import ca.syberia.rdf.RdfWriter;
import ca.syberia.rdf.Triple;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a model in Turtle, UTF-8: resources as {@code <text>}, literals quoted and escaped,
 * numbers bare.
 */
public class TurtleWriter implements RdfWriter {

	private final boolean m_group;

	/**
	 * @param group true writes a subject's triples together, parted by ';'; false writes each
	 * triple in full on a line of its own
	 */
	public TurtleWriter(boolean group) {
		m_group = group;
	}

	public void write(RdfModelReadOnly model, DataOutput output) throws IOException {
		StringBuilder text = new StringBuilder();
		if (m_group) {
			for (NmxField subject : model.getSubjects()) {
				// Only the first triple of a subject starts with the subject; later ones start
				// with ';' and a tab, so the subject is written once.
				String separator = toTurtle(subject) + ' ';
				for (Triple triple : model.getCollectionWithSubject(subject)) {
					text.append(separator).append(toTurtle(triple.getPredicate())).append(' ')
							.append(toTurtle(triple.getObject()));
					separator = " ;\n\t";
				}
				text.append(" .\n");
			}
		} else {
			for (Triple triple : model) {
				text.append(toTurtle(triple.getSubject())).append(' ').append(toTurtle(triple.getPredicate()))
						.append(' ').append(toTurtle(triple.getObject())).append(" .\n");
			}
		}
		// The whole text is built first and written in one call.
		output.write(text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String toTurtle(NmxField field) {
		// Numbers are tested first so they are written bare, never quoted or bracketed.
		if (field instanceof NmxNumber) {
			return field.getString();
		}
		if (!field.isLiteral()) {
			return '<' + field.getString() + '>';
		}
		// Backslashes are escaped first, so those added for quotes and line breaks are not
		// doubled; a"b becomes "a\"b".
		return '"' + field.getString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r") + '"';
	}
}
