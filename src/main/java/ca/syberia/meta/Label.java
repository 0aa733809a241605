/*
 * Deprecated alias that forwards each constructor unchanged to the RDF schema label class it
 * extends.
 */
package ca.syberia.meta;

import ca.syberia.field.NmxField;

/**
 * @deprecated use {@link ca.syberia.rdf.schema.Label} instead
 *
 */
@Deprecated
public final class Label extends ca.syberia.rdf.schema.Label {

	public Label(NmxField label, boolean isReference) {
		super(label, isReference);
	}

	public Label(NmxField label) {
		super(label);
	}

	public Label(String label) {
		super(label);
	}
}
