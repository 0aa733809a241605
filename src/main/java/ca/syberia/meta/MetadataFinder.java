/*
 * Static shortcuts to metadata through the global service locator, which must implement
 * MetadataLocator or each cast throws ClassCastException.
 */
package ca.syberia.meta;

import ca.syberia.util.GlobalServiceLocator;

public class MetadataFinder {

	public static GlobalMetadata getGlobal() {
		return ((MetadataLocator) GlobalServiceLocator.getServiceLocator()).getMetadata();
	}

	public static InstrumentMetadata getDefaultInstrumentMetadata() {
		return getGlobal().getDefaultInstrumentMetadata();
	}
	
	public static UniversalMetadata getUniversal() {
		return ((MetadataLocator) GlobalServiceLocator.getServiceLocator()).getUniversalMetadata();
	}
}
