/*
 * Stand-in for the data server that stores metadata packets: an in-memory MetadataSource over
 * the packets it is given. Not part of the library; the tests and the example use it.
 */
package ca.syberia.stubs;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.meta.AbstractMetadata;
import ca.syberia.meta.MetadataSource;
import ca.syberia.packet.np.core.NPPacket;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InMemoryMetadataSource implements MetadataSource {

	private final String m_id;
	private final List<NPPacket> m_packets;

	public InMemoryMetadataSource(String id, NPPacket... metaPackets) {
		m_id = id;
		m_packets = Arrays.asList(metaPackets);
	}

	@Override
	public String getId() {
		return m_id;
	}

	@Override
	public Collection<BandId> getMetadataBandIds() {
		Set<BandId> bands = new HashSet<BandId>();
		for (NPPacket packet : m_packets) {
			bands.add(packet.getBandId());
		}
		return bands;
	}

	/**
	 * The latest by time, then by seq no.
	 */
	@Override
	public NPPacket getMostRecentPacket(BandId metaBand) {
		NPPacket mostRecent = null;
		for (NPPacket packet : m_packets) {
			if (packet.getBandId().equals(metaBand) && (mostRecent == null || packet.getTime() > mostRecent.getTime()
					|| (packet.getTime() == mostRecent.getTime() && packet.getSeqNo() > mostRecent.getSeqNo()))) {
				mostRecent = packet;
			}
		}
		return mostRecent;
	}

	/**
	 * The packet on the data packet's meta band whose seq no is the data packet's meta seq no.
	 */
	@Override
	public NPPacket getMetadataPacket(NPPacket packet) {
		BandId metaBand = AbstractMetadata.getMetadataBandId(packet.getBandId());
		for (NPPacket metaPacket : m_packets) {
			if (metaPacket.getBandId().equals(metaBand) && metaPacket.getSeqNo() == packet.getMetaSeqNo()) {
				return metaPacket;
			}
		}
		return null;
	}

	@Override
	public Set<InstrumentId> getDataSources() {
		Set<InstrumentId> instruments = new HashSet<InstrumentId>();
		for (BandId band : getMetadataBandIds()) {
			instruments.add(band.getDataSource());
		}
		return instruments;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public boolean hasBand(BandId band) {
		return getMetadataBandIds().contains(band);
	}
}
