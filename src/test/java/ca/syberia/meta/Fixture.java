package ca.syberia.meta;

import ca.syberia.example.MetadataExample;
import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.stubs.InMemoryMetadataSource;
import ca.syberia.util.GlobalServiceLocator;

import java.io.IOException;

/**
 * The tests' metadata: STN01's (from {@link MetadataExample#metadata}) in packets of a store
 * that the installed locator serves.
 */
final class Fixture {

	/**
	 * The installed locator serves this instrument as the default one.
	 */
	static final InstrumentId STN = InstrumentId.get("STN01");
	static final BandId DATA_BAND = BandId.get("//STN01/TimeSeries1");
	static final BandId META_BAND = BandId.get("//STN01/TimeSeries1Meta");
	static final NmxField STATION = resource("STN01");
	static final NmxField SENSOR = resource("STN01/sensor");
	static final NmxField GROUP = resource("STN01/group");
	static final NmxField CH1 = resource("STN01/ch1");
	static final NmxField CH2 = resource("STN01/ch2");
	static final NmxField CH3 = resource("STN01/ch3");

	private Fixture() {
	}

	static NmxField resource(String text) {
		return NmxFieldFactory.loadResource(text);
	}

	/**
	 * @return a metadata packet with the metadata of the band's instrument, its third channel
	 * labelled thirdLabel
	 */
	static NPPacket metaPacket(BandId band, int seqNo, long time, String thirdLabel) throws IOException {
		String station = band.getDataSource().toString();
		// -1 fills the slot that dataPacket uses for the named metadata sequence number.
		return new NPPacket(band, seqNo, time, -1, MetadataExample.payload(MetadataExample.metadata(station, thirdLabel)));
	}

	static NPPacket dataPacket(int seqNo, long time, int metaSeqNo) {
		// Data packets carry an empty payload; only their band, sequence number, time and named
		// metadata sequence number are used.
		return new NPPacket(DATA_BAND, seqNo, time, metaSeqNo, new byte[0]);
	}

	/**
	 * Installs a locator for STN01 over a new store "store" that holds the packets.
	 */
	static InMemoryMetadataSource install(NPPacket... metaPackets) {
		InMemoryMetadataSource store = new InMemoryMetadataSource("store", metaPackets);
		// Replaces the global locator on each call, so each test works against the packets it last
		// installed.
		GlobalServiceLocator.setServiceLocator(new MetadataLocatorImpl(STN, store));
		return store;
	}

	/**
	 * Installs a store with packets 7 at 1000 and 8 at 2000 on META_BAND; the third channel is
	 * "Vertical" in 7 and "Up" in 8.
	 */
	static InMemoryMetadataSource installTwoPackets() throws IOException {
		return install(metaPacket(META_BAND, 7, 1000, "Vertical"), metaPacket(META_BAND, 8, 2000, "Up"));
	}
}
