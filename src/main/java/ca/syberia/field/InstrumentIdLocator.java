package ca.syberia.field;

import ca.syberia.util.ServiceLocator;

/**
 * Service locator naming the instrument this program runs for.
 */
public interface InstrumentIdLocator extends ServiceLocator {

	/**
	 * MetadataLocatorImpl returns the instrument passed to its constructor.
	 */
	public InstrumentId getInstrumentId();
}
