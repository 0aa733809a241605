/*
 * Checks how a data packet is matched to a metadata packet: by the metadata sequence number it
 * carries, not to a source packet timed after it, and to the newest packet when the data comes
 * after all of them.
 */
package ca.syberia.meta;

import static ca.syberia.meta.Fixture.META_BAND;
import static ca.syberia.meta.Fixture.dataPacket;
import static ca.syberia.meta.Fixture.metaPacket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.syberia.packet.np.core.NPPacket;

import org.junit.Test;

public class AttachMetadataTest {

	@Test
	public void attachesTheMetadataPacketEachDataPacketNames() throws Exception {
		Fixture.installTwoPackets();
		GlobalMetadata global = MetadataFinder.getGlobal();
		NPPacket older = dataPacket(100, 1500, 7);
		NPPacket newer = dataPacket(101, 2500, 8);

		assertTrue(global.attachMetadata(older));
		assertTrue(global.attachMetadata(newer));
		// A data packet naming no metadata (-1) gets nothing attached.
		assertFalse(global.attachMetadata(dataPacket(102, 2600, -1)));

		assertEquals(7, older.getMetaPacket().getSeqNo());
		assertEquals(8, newer.getMetaPacket().getSeqNo());
		// Selection follows the named sequence number, not time: data at 1600 naming 7 gets packet
		// 7.
		assertEquals(7, global.getMetadataPacketFor(dataPacket(103, 1600, 7)).getSeqNo());
		assertEquals(8, global.getInstrumentMetadata(Fixture.STN).getMetadataPacketFor(newer).getSeqNo());
	}

	@Test
	public void refusesASourcePacketLaterThanTheDataPacket() throws Exception {
		Fixture.install(metaPacket(META_BAND, 7, 1000, "a"), metaPacket(META_BAND, 8, 2000, "b"),
				metaPacket(META_BAND, 9, 3000, "c"));
		InstrumentMetadata metadata = MetadataFinder.getDefaultInstrumentMetadata();

		// Data at 1500 naming packet 8, which is timed 2000, gets null.
		assertNull(metadata.getMetadataPacketFor(dataPacket(1, 1500, 8)));
		assertEquals(7, metadata.getMetadataPacketFor(dataPacket(2, 1500, 7)).getSeqNo());
	}

	@Test
	public void aDataPacketLaterThanTheMostRecentMetaPacketGetsIt() throws Exception {
		Fixture.installTwoPackets();

		// At 5000 the data comes after packet 8 at 2000, so it gets 8 although it names sequence
		// 5, which the store lacks.
		assertEquals(8, MetadataFinder.getDefaultInstrumentMetadata().getMetadataPacketFor(dataPacket(1, 5000, 5)).getSeqNo());
	}
}
