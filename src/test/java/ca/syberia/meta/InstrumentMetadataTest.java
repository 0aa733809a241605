/*
 * Exercises STN01's per-instrument metadata: loading the newest packet of each metadata band, when
 * the cache counts as complete, how pushed packets replace the current one by time and then by
 * sequence number, which pushed packets are ignored, and the property, type, index, parent and
 * group lookups over the fixture's sensor, group and three channels.
 */
package ca.syberia.meta;

import static ca.syberia.example.MetadataExample.CHANNEL_TYPE;
import static ca.syberia.example.MetadataExample.GROUP_TYPE;
import static ca.syberia.example.MetadataExample.SENSOR_TYPE;
import static ca.syberia.meta.Fixture.CH1;
import static ca.syberia.meta.Fixture.CH2;
import static ca.syberia.meta.Fixture.CH3;
import static ca.syberia.meta.Fixture.DATA_BAND;
import static ca.syberia.meta.Fixture.GROUP;
import static ca.syberia.meta.Fixture.META_BAND;
import static ca.syberia.meta.Fixture.SENSOR;
import static ca.syberia.meta.Fixture.STATION;
import static ca.syberia.meta.Fixture.STN;
import static ca.syberia.meta.Fixture.metaPacket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.example.MetadataExample;
import ca.syberia.field.BandId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.field.PredefinedTokens;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.MultipleValuesException;
import ca.syberia.rdf.Triple;
import ca.syberia.util.progress.ProgressMonitor;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class InstrumentMetadataTest {

	/**
	 * Casts to InstrumentMetadataImpl, which throws ClassCastException if the locator serves
	 * another type.
	 */
	private static InstrumentMetadataImpl defaultInstrument() {
		return (InstrumentMetadataImpl) MetadataFinder.getDefaultInstrumentMetadata();
	}

	/**
	 * Used where only membership counts; tests that compare against a List also check order.
	 */
	private static Set<NmxField> set(Collection<NmxField> fields) {
		return new HashSet<NmxField>(fields);
	}

	@Test
	public void loadCacheLoadsTheMostRecentPacketOfEachMetaBand() throws Exception {
		Fixture.installTwoPackets();
		InstrumentMetadata metadata = defaultInstrument();
		ProgressMonitor monitor = new ProgressMonitor("test");

		// Of packet 7 at 1000 and packet 8 at 2000, only 8 counts as most recent, so the third
		// channel reads Up rather than Vertical.
		metadata.loadCache(monitor);

		assertEquals(100.0F, monitor.getProgress(), 0.001F);
		assertTrue(metadata.isComplete());
		assertEquals(8, metadata.getMostRecentMetaPacket(META_BAND).getSeqNo());
		assertEquals("Up", metadata.getLabelField(CH3).getString());
	}

	@Test
	public void isCompleteOnceEveryManagedMetaBandIsLoaded() throws Exception {
		BandId alertMeta = BandId.get("//STN01/AlertMeta");
		// STN01 has two metadata bands here, TimeSeries1Meta and AlertMeta, while the STN02 packet
		// belongs to another instrument.
		Fixture.install(metaPacket(META_BAND, 7, 1000, "Up"), metaPacket(alertMeta, 1, 1000, "Up"),
				metaPacket(BandId.get("//STN02/AlertMeta"), 1, 1000, "Up"));
		InstrumentMetadataImpl metadata = defaultInstrument();
		assertFalse(metadata.isComplete());

		// Pushing only an AlertMeta packet leaves TimeSeries1Meta unloaded, so the cache is still
		// incomplete.
		metadata.setMostRecentMetaPacket(metaPacket(alertMeta, 2, 2000, "Up"));
		assertFalse(metadata.isComplete());

		// A null monitor is accepted, and after this load the cache is complete.
		metadata.loadCache(null);
		assertTrue(metadata.isComplete());
	}

	@Test
	public void aPacketThatDoesNotParseIsRecordedEmptyAndLeavesTheMetadataIncomplete() {
		// The test treats this four-byte payload as one that fails to parse.
		NPPacket broken = new NPPacket(META_BAND, 7, 1000, -1, new byte[] { 0, 0, 0, 1 });
		Fixture.install(broken);
		InstrumentMetadata metadata = defaultInstrument();

		metadata.loadCache(null);

		// The packet is still kept as most recent, but with empty metadata, and this keeps the
		// cache incomplete.
		assertSame(broken, metadata.getMostRecentMetaPacket(META_BAND));
		assertTrue(metadata.getMostRecentMetadata(META_BAND).isEmpty());
		assertFalse(metadata.isComplete());
	}

	@Test
	public void aNewerPushedMetaPacketReplacesTheMostRecent() throws Exception {
		Fixture.installTwoPackets();
		InstrumentMetadataImpl metadata = defaultInstrument();
		metadata.loadCache(null);
		NPPacket newer = metaPacket(META_BAND, 9, 3000, "Z");

		// Packet 9 at 3000 is newer than packet 8 at 2000, so the band's metadata and the
		// instrument lookups both read Z.
		metadata.setMostRecentMetaPacket(newer);

		assertSame(newer, metadata.getMostRecentMetaPacket(META_BAND));
		assertEquals("Z", metadata.getMostRecentMetadata(META_BAND).getLabelField(CH3).getString());
		assertEquals("Z", metadata.getLabelString(CH3));
	}

	@Test
	public void aPushedPacketIsNewerByTimeThenBySeqNo() throws Exception {
		Fixture.installTwoPackets();
		InstrumentMetadataImpl metadata = defaultInstrument();
		metadata.loadCache(null);

		// At 1500 the pushed packet is older than packet 8 at 2000 and is dropped.
		metadata.setMostRecentMetaPacket(metaPacket(META_BAND, 9, 1500, "Earlier"));
		assertEquals(8, metadata.getMostRecentMetaPacket(META_BAND).getSeqNo());

		// Both packets are timed 2000, so the higher sequence number wins, 9 over 8.
		NPPacket sameTime = metaPacket(META_BAND, 9, 2000, "Same");
		metadata.setMostRecentMetaPacket(sameTime);
		assertSame(sameTime, metadata.getMostRecentMetaPacket(META_BAND));
	}

	@Test
	public void pushedPacketsOfUnmanagedBandsAreIgnored() throws Exception {
		Fixture.installTwoPackets();
		InstrumentMetadataImpl metadata = defaultInstrument();
		BandId otherInstrument = BandId.get("//STN02/TimeSeries1Meta");

		// Neither another instrument's metadata band nor a data band is recorded, and packet 8
		// stays current.
		metadata.setMostRecentMetaPacket(metaPacket(otherInstrument, 1, 5000, "x"));
		metadata.setMostRecentMetaPacket(new NPPacket(DATA_BAND, 1, 5000, -1, new byte[0]));

		assertNull(metadata.getMostRecentMetaPacket(otherInstrument));
		assertNull(metadata.getMostRecentMetaPacket(DATA_BAND));
		assertEquals(8, metadata.getMostRecentMetaPacket(META_BAND).getSeqNo());
	}

	@Test
	public void answersPropertyLookupsLoadingOnTheFirst() throws Exception {
		List<Triple> triples = MetadataExample.metadata("STN01", "Up");
		// Appends a severity literal for CH1 before the packet is built, so getSeverity has a
		// value to find.
		triples.add(new Triple(CH1, PredefinedTokens.SEVERITY, NmxFieldFactory.loadLiteral("high")));
		Fixture.install(new NPPacket(META_BAND, 7, 1000, -1, MetadataExample.payload(triples)));
		InstrumentMetadataImpl metadata = defaultInstrument();

		// No loadCache call comes before this, so the first lookup must load the packet itself.
		assertEquals(CHANNEL_TYPE, metadata.getType(CH1));
		assertEquals("Up", metadata.getLabelString(CH3));
		// A resource without a label gives null, not an empty string.
		assertNull(metadata.getLabelString(SENSOR));
		assertEquals("m/s", metadata.getUnits(CH2).getString());
		assertEquals("high", metadata.getSeverity(CH1).getString());
		assertEquals("0.5", metadata.getOffset(CH1).getString());
		assertEquals("2.5E-6", metadata.getMultiplier(CH1).getString());
		assertEquals(Fixture.resource("nm:Samples2"), metadata.getPayloadForChannel(CH2));
		// The band id comes back as a resource holding the data band's text.
		assertEquals(Fixture.resource(DATA_BAND.toString()), metadata.getBandIdForChannel(CH2));
		assertEquals(STATION, metadata.getInstrumentForResource(CH2));
		assertSame(STN, metadata.getInstrumentIdForResource(CH2));
		assertEquals(set(Arrays.asList(SENSOR, CH1, CH2, CH3)), set(metadata.getMetadataTriples(SENSOR).getSubjects()));
	}

	@Test
	public void findsChannelsAndResourcesByTypeIndexParentAndGroup() throws Exception {
		Fixture.installTwoPackets();
		InstrumentMetadata metadata = defaultInstrument();

		assertEquals(set(Arrays.asList(CH1, CH2, CH3)), set(metadata.getChannels()));
		assertEquals(3, metadata.getChannels(CHANNEL_TYPE, SENSOR_TYPE).size());
		// Channels under sensor 0 are numbered 1 to 3, so index 2 is CH2; there is no sensor 1, so
		// that lookup gives null.
		assertEquals(CH2, metadata.getChannel(CHANNEL_TYPE, 2, SENSOR_TYPE, 0));
		assertNull(metadata.getChannel(CHANNEL_TYPE, 2, SENSOR_TYPE, 1));
		assertEquals(Arrays.asList(CH1), metadata.getResourcesOfType(CHANNEL_TYPE, 1));
		// An index of -1 matches any index, which gives all three channels.
		assertEquals(3, metadata.getResources(SENSOR_TYPE, -1, CHANNEL_TYPE, -1).size());
		assertEquals(CH3, metadata.getResource(SENSOR_TYPE, 0, CHANNEL_TYPE, 3));
		assertEquals(SENSOR, metadata.getResource(SENSOR_TYPE));
		try {
			// Three channels match, so the single-answer lookup throws MultipleValuesException.
			metadata.getResource(CHANNEL_TYPE);
			fail();
		} catch (MultipleValuesException expected) {
		}
		// The group holds only CH1 and CH2; by type they come back in that order, and group index
		// -1 matches any group.
		assertEquals(set(Arrays.asList(CH1, CH2)), set(metadata.getChannelsInGroup(GROUP)));
		assertEquals(Arrays.asList(CH1, CH2), metadata.getChannelsInGroup(GROUP_TYPE, CHANNEL_TYPE));
		assertEquals(CH2, metadata.getChannelInGroup(GROUP_TYPE, -1, CHANNEL_TYPE, 2));
	}
}
