/*
 * Builds the default instrument metadata from the fixture packets and checks three things. The RDF
 * model it exposes answers type and label queries. The metadata writes both as Turtle and as a
 * binary payload that an NPPacket on the meta band reads back into the same triples. Setting a new
 * meta packet calls each registered triples observer once.
 */
package ca.syberia.meta;

import static ca.syberia.example.MetadataExample.CHANNEL_TYPE;
import static ca.syberia.meta.Fixture.CH3;
import static ca.syberia.meta.Fixture.META_BAND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.syberia.field.PredefinedTokens;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.RdfModelReadOnly;
import ca.syberia.rdf.Triple;
import ca.syberia.rdf.turtle.TurtleWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class RdfExportTest {

	@Test
	public void exportsTheMetadataAndTellsObserversOfALoadedBand() throws Exception {
		Fixture.installTwoPackets();
		AbstractBandFilteringMetadata metadata = (AbstractBandFilteringMetadata) MetadataFinder.getDefaultInstrumentMetadata();
		RdfModelReadOnly model = metadata.getRdfModel();

		assertEquals(3, model.getSubjectsWithPredicateObject(PredefinedTokens.TYPE, CHANNEL_TYPE).size());
		assertEquals("Up", model.getObjectWithSubjectPredicate(CH3, PredefinedTokens.LABEL).getString());

		// With false, each triple is written as a full line starting with its subject, which the
		// contains checks rely on.
		String turtle = new String(metadata.write(new TurtleWriter(false)), StandardCharsets.UTF_8);
		assertTrue(turtle.contains("<STN01/ch3> <nm:label> \"Up\" .\n"));
		assertTrue(turtle.contains("<STN01/ch3> <nm:offset> 0.5 .\n"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		metadata.write(new DataOutputStream(bytes));
		// The written bytes become the payload of a packet on the meta band with seq no 9 and time
		// 3000, so the packet's own reader parses them.
		NPPacket packet = new NPPacket(META_BAND, 9, 3000, -1, bytes.toByteArray());
		// Compared as sets, so the order in which triples come back does not matter.
		assertEquals(new HashSet<Triple>(model.getTriples()), new HashSet<Triple>(packet.getTriplesCollection()));

		List<RdfModelReadOnly> told = new ArrayList<RdfModelReadOnly>();
		// The observer records each model it is given; one packet set means exactly one call.
		metadata.addTriplesObserver(told::add);
		metadata.setMostRecentMetaPacket(packet);
		assertEquals(1, told.size());
	}
}
