/*
 * Links a packet metadata cache to the one instrument it serves.
 */
package ca.syberia.meta;

import ca.syberia.field.InstrumentId;

public interface InstrumentMetadata extends PacketMetadataCache {
	
	InstrumentId getInstrument();

}
