/*
 * Builds the universal metadata over two in-memory sources and checks several points. It holds one
 * global metadata per source id, and the first source given, "store", is the default. Label and
 * channel queries answer across both sources, so a STN02 resource resolves through "other" and a
 * STN01 resource through "store".
 */
package ca.syberia.meta;

import static ca.syberia.meta.Fixture.META_BAND;
import static ca.syberia.meta.Fixture.metaPacket;
import static ca.syberia.meta.Fixture.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.stubs.InMemoryMetadataSource;
import ca.syberia.util.GlobalServiceLocator;

import org.junit.Test;

public class UniversalMetadataTest {

	@Test
	public void holdsOneGlobalMetadataPerSourceAndAnswersAcrossThem() throws Exception {
		InMemoryMetadataSource store = new InMemoryMetadataSource("store", metaPacket(META_BAND, 7, 1000, "Up"));
		InMemoryMetadataSource other = new InMemoryMetadataSource("other",
				metaPacket(BandId.get("//STN02/TimeSeries1Meta"), 3, 1000, "Down"));
		// Installing the locator globally is what lets MetadataFinder.getUniversal build from
		// these two sources.
		GlobalServiceLocator.setServiceLocator(new MetadataLocatorImpl(Fixture.STN, store, other));
		UniversalMetadata universal = MetadataFinder.getUniversal();

		GlobalMetadata defaults = universal.getDefaultMetadata();
		GlobalMetadata others = universal.getAllMetadata("other");
		// Each station's instrument metadata is requested from its own source before the
		// cross-source queries below.
		defaults.getInstrumentMetadata(Fixture.STN);
		others.getInstrumentMetadata(InstrumentId.get("STN02"));

		assertEquals("store", defaults.getMetadataSourceId());
		// Asking by id returns the same instance as the default, so each source has a single
		// global metadata.
		assertSame(defaults, universal.getAllMetadata("store"));
		assertEquals("other", others.getMetadataSourceId());
		assertEquals("Down", universal.getLabelField(resource("STN02/ch3")).getString());
		assertEquals("Up", universal.getLabelField(resource("STN01/ch3")).getString());
		// Channels from both sources are combined into one collection of six.
		assertEquals(6, universal.getChannels().size());
	}
}
