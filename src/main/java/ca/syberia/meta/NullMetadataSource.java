/*
 * Empty metadata source that reports no bands or data sources, answers every packet lookup with
 * null, and still counts as ready.
 */
package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.packet.np.core.NPPacket;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A {@link MetadataSource} that has no data or bands.
 */
public class NullMetadataSource implements MetadataSource {

	@Override
	public String getId() {
		// Fixed identifier that names this empty source.
		return "null";
	}

	@Override
	public Collection<BandId> getMetadataBandIds() {
		return Collections.emptySet();
	}

	public NPPacket getMostRecentPacket(BandId metaBand) throws IOException {
		return null;
	}

	@Override
	public NPPacket getMetadataPacket(NPPacket packet) throws IOException {
		return null;
	}

	@Override
	public Set<InstrumentId> getDataSources() throws Exception {
		return Collections.emptySet();
	}

	@Override
	public boolean isReady() {
		// Always true, since no capture is pending for an empty source.
		return true;
	}

	@Override
	public boolean hasBand(BandId band) {
		return false;
	}

}
