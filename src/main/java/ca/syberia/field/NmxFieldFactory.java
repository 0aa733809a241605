/*
 * Creates fields by kind: resources, plain literals, and numbers, which are literals of the
 * subclass NmxNumber.
 */
package ca.syberia.field;

public class NmxFieldFactory {

	private NmxFieldFactory() {
	}

	public static NmxField loadResource(String text) {
		return new NmxField(text, false);
	}

	public static NmxField loadLiteral(String text) {
		return new NmxField(text, true);
	}

	public static NmxNumber loadNumber(String text) {
		return new NmxNumber(text);
	}
}
