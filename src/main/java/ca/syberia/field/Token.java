package ca.syberia.field;

/**
 * A predefined resource, see {@link PredefinedTokens}.
 */
public class Token extends NmxField {

	/**
	 * Package-private, so all tokens come from this package; a token still equals any resource of
	 * the same text.
	 */
	Token(String text) {
		super(text, false);
	}
}
