/*
 * Checks both metadata result caches. Each runs its query function once per subject and hands back
 * the stored answer until the metadata's modification time changes. The simple cache also rejects
 * a literal subject with IllegalArgumentException. The m_calls counter is shared by both query
 * lambdas, so one total shows how many lookups actually ran a query.
 */
package ca.syberia.meta;

import static ca.syberia.example.MetadataExample.CHANNEL_TYPE;
import static ca.syberia.meta.Fixture.CH3;
import static ca.syberia.meta.Fixture.META_BAND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;

import java.util.Collection;

import org.junit.Test;

public class MetadataResultCacheTest {

	/**
	 * Incremented inside each query lambda, so its value counts real queries, not cache hits.
	 */
	private int m_calls;

	@Test
	public void givesTheStoredAnswerUntilTheModificationTimeChanges() throws Exception {
		Fixture.installTwoPackets();
		AbstractBandFilteringMetadata metadata = (AbstractBandFilteringMetadata) MetadataFinder.getDefaultInstrumentMetadata();
		metadata.loadCache(null);
		SimpleMetadataResultCache labels = new SimpleMetadataResultCache(metadata, (meta, subject) -> {
			m_calls++;
			return meta.getLabelField(subject);
		});
		GenericMetadataResultCache<GenericMetadataQuery<NmxField, Collection<NmxField>>, NmxField, Collection<NmxField>> channels = new GenericMetadataResultCache<GenericMetadataQuery<NmxField, Collection<NmxField>>, NmxField, Collection<NmxField>>(
				metadata, (meta, type) -> {
					m_calls++;
					return meta.getResourcesOfType(type, 3);
				});

		assertEquals("Up", labels.get(CH3).getString());
		assertEquals("Up", labels.get(CH3).getString());
		assertEquals(1, channels.get(CHANNEL_TYPE).size());
		assertEquals(1, channels.get(CHANNEL_TYPE).size());
		// Four lookups but only two query runs: the second lookup on each cache was answered from
		// storage.
		assertEquals(2, m_calls);

		// The short pause lets the new packet's modification time differ from the one the answers
		// were stored under.
		Thread.sleep(5);
		metadata.setMostRecentMetaPacket(Fixture.metaPacket(META_BAND, 9, 3000, "Z"));

		assertEquals("Z", labels.get(CH3).getString());
		assertEquals(1, channels.get(CHANNEL_TYPE).size());
		// Both caches query again once each after the packet change: 2 + 2 = 4.
		assertEquals(4, m_calls);
	}

	@Test
	public void refusesALiteralSubject() throws Exception {
		Fixture.installTwoPackets();
		SimpleMetadataResultCache labels = new SimpleMetadataResultCache(MetadataFinder.getDefaultInstrumentMetadata(),
				(meta, subject) -> meta.getLabelField(subject));
		try {
			// A literal is not accepted as a subject, so the lookup must throw before the query
			// runs.
			labels.get(NmxFieldFactory.loadLiteral("STN01/ch3"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
