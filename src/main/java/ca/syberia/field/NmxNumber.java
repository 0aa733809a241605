package ca.syberia.field;

/**
 * A numeric literal.
 */
public class NmxNumber extends NmxField {

	/**
	 * Equal to a plain literal of the same text; only instanceof and the kind byte tell them
	 * apart.
	 */
	NmxNumber(String text) {
		super(text, true);
	}
}
