/*
 * Checks the metadata view over every instrument of the installed source: loading, completeness,
 * the same global object on each call, lookups answered by the instrument that holds the resource,
 * collections merged over both instruments, and how source getters resolve with and without a
 * store.
 */
package ca.syberia.meta;

import static ca.syberia.example.MetadataExample.CHANNEL_TYPE;
import static ca.syberia.example.MetadataExample.SENSOR_TYPE;
import static ca.syberia.meta.Fixture.META_BAND;
import static ca.syberia.meta.Fixture.STN;
import static ca.syberia.meta.Fixture.metaPacket;
import static ca.syberia.meta.Fixture.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.field.PredefinedTokens;
import ca.syberia.meta.source.DefaultMetadataSourceGetter;
import ca.syberia.meta.source.MetadataSourceGetterImpl;
import ca.syberia.util.GlobalServiceLocator;
import ca.syberia.util.progress.ProgressMonitor;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class GlobalMetadataTest {

	private static final InstrumentId STN02 = InstrumentId.get("STN02");

	/**
	 * Installs one store holding a metadata packet for each of STN01 and STN02, their third
	 * channels labelled Up and Down, and asks for both instruments' metadata before any test query
	 * runs.
	 */
	private static GlobalMetadata installTwoInstruments() throws Exception {
		Fixture.install(metaPacket(META_BAND, 7, 1000, "Up"), metaPacket(BandId.get("//STN02/TimeSeries1Meta"), 3, 1000, "Down"));
		GlobalMetadata global = MetadataFinder.getGlobal();
		MetadataFinder.getDefaultInstrumentMetadata();
		global.getInstrumentMetadata(STN02);
		return global;
	}

	@Test
	public void answersAcrossTheInstrumentsOfItsSource() throws Exception {
		GlobalMetadata global = installTwoInstruments();
		ProgressMonitor monitor = new ProgressMonitor("test");

		// One full load drives a fresh monitor to 100 percent and leaves the global complete.
		global.loadCache(monitor);

		assertEquals(100.0F, monitor.getProgress(), 0.001F);
		assertTrue(global.isComplete());
		// Repeat calls return the same global object, and the default instrument stays STN01.
		assertSame(global, MetadataFinder.getGlobal());
		assertSame(STN, MetadataFinder.getDefaultInstrumentMetadata().getInstrument());
		assertEquals(new HashSet<InstrumentId>(Arrays.asList(STN, STN02)), new HashSet<InstrumentId>(global.getKnownInstruments()));
		assertEquals("store", global.getMetadataSourceId());
		// Each label comes from its own instrument's packet: Down for STN02 and Up for STN01.
		assertEquals("Down", global.getLabelField(resource("STN02/ch3")).getString());
		assertEquals("Up", global.getLabelField(resource("STN01/ch3")).getString());
	}

	@Test
	public void singleLookupsTakeTheCacheThatKnowsAndCollectionsGatherAll() throws Exception {
		GlobalMetadata global = installTwoInstruments();

		// A single-resource lookup is answered by the instrument that knows the resource.
		assertSame(STN02, global.getInstrumentIdForResource(resource("STN02/ch1")));
		assertSame(STN, global.getInstrumentIdForResource(resource("STN01/ch1")));
		// Counts add up over both instruments: three channels each make six, and one sensor each
		// makes two.
		assertEquals(6, global.getChannels().size());
		assertEquals(6, global.getChannels(CHANNEL_TYPE, SENSOR_TYPE).size());
		assertEquals(2, global.getResourcesOfType(SENSOR_TYPE, 0).size());
		// The sensor's metadata covers the sensor and its three channels, which gives four
		// subjects.
		assertEquals(4, global.getMetadataTriples(resource("STN02/sensor")).getSubjects().size());
		assertEquals(2, global.getRdfModel().getSubjectsWithPredicateObject(PredefinedTokens.TYPE, SENSOR_TYPE).size());
	}

	@Test
	public void sourceGettersFallBackToTheNullSourceOrRefuseAnUnknownId() throws Exception {
		// With a locator given no store, the default getter falls back to NullMetadataSource and
		// the global is incomplete.
		GlobalServiceLocator.setServiceLocator(new MetadataLocatorImpl(STN));
		assertTrue(new DefaultMetadataSourceGetter().getMetadataSource() instanceof NullMetadataSource);
		assertFalse(MetadataFinder.getGlobal().isComplete());

		// Once a store is installed both getters resolve it by id, and an id the locator lacks
		// throws NoMetadataSourceException.
		Fixture.install();
		assertEquals("store", new DefaultMetadataSourceGetter().getMetadataSource().getId());
		assertEquals("store", new MetadataSourceGetterImpl("store").getMetadataSource().getId());
		try {
			new MetadataSourceGetterImpl("unknown").getMetadataSource();
			fail();
		} catch (NoMetadataSourceException expected) {
		}
	}
}
