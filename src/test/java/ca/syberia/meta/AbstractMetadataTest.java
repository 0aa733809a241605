/*
 * Checks the naming rules that tie a data band to its metadata band, and how band ids and resource
 * fields parse and compare, using the fixture's STN01 store.
 */
package ca.syberia.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.field.BandId;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.field.PredefinedTokens;

import org.junit.Test;

public class AbstractMetadataTest {

	@Test
	public void mapsBandsToMetaBandsAndBack() {
		Fixture.install();
		AbstractMetadata metadata = (AbstractMetadata) MetadataFinder.getDefaultInstrumentMetadata();
		BandId alert = BandId.get("//STN01/Alert");
		BandId foo = BandId.get("//STN01/Foo");

		// A band named Alert gains a Meta suffix while Foo gains /meta, and both directions must
		// round-trip. Name stripping also removes a bare meta suffix, which leaves empty text for
		// meta alone.
		assertEquals(BandId.get("//STN01/AlertMeta"), AbstractMetadata.getMetadataBandId(alert));
		assertEquals(alert, AbstractMetadata.getBandIdForMetadata(BandId.get("//STN01/AlertMeta")));
		assertEquals("TimeSeries1", metadata.getBandNameForMetadata("TimeSeries1Meta"));
		assertEquals(BandId.get("//STN01/Foo/meta"), AbstractMetadata.getMetadataBandId(foo));
		assertEquals(foo, AbstractMetadata.getBandIdForMetadata(BandId.get("//STN01/Foo/meta")));
		assertEquals("Foo", metadata.getBandNameForMetadata("Foo/meta"));
		assertEquals("Foo", metadata.getBandNameForMetadata("Foometa"));
		assertEquals("", metadata.getBandNameForMetadata("meta"));
	}

	@Test
	public void bandIdsAndFieldsFollowTheirText() {
		BandId band = BandId.get("//STN01/Foo/meta");
		assertSame(Fixture.STN, band.getDataSource());
		assertEquals(Fixture.resource("Foo/meta"), band.getBandName());
		assertTrue(band.isMeta());
		// Meta detection ignores case, so AlertMETA counts.
		assertTrue(BandId.get("//STN01/AlertMETA").isMeta());
		assertFalse(BandId.get("//STN01/Alert").isMeta());
		// Band text without the leading // is refused.
		try {
			BandId.get("STN01/Foo");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(PredefinedTokens.BAND_ALERT, Fixture.resource("Alert"));
		assertEquals(PredefinedTokens.BAND_ALERT.hashCode(), Fixture.resource("Alert").hashCode());
		// A literal and a resource with the same text are different fields.
		assertNotEquals(NmxFieldFactory.loadLiteral("Alert"), Fixture.resource("Alert"));
	}
}
