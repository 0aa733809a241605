/*
 * Exercises TriplesBundle through five areas: single-answer queries and their refusals, document
 * extraction from a root subject, replacement in a keyed composite, round trips through the binary
 * format via NPPacket, and grouped Turtle output. The inputs are small hand-built triples over
 * resources a, b, p, q and the literal x.
 */
package ca.syberia.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.field.BandId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.turtle.TurtleWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RdfModelTest {

	private static final NmxField A = NmxFieldFactory.loadResource("a");
	private static final NmxField B = NmxFieldFactory.loadResource("b");
	private static final NmxField P = NmxFieldFactory.loadResource("p");
	private static final NmxField Q = NmxFieldFactory.loadResource("q");
	private static final NmxField X = NmxFieldFactory.loadLiteral("x");

	/**
	 * Copies into an ArrayList because the Arrays.asList view has a fixed size.
	 */
	private static TriplesBundle bundle(Triple... triples) {
		return new TriplesBundle(new ArrayList<Triple>(Arrays.asList(triples)));
	}

	@Test
	public void singleAnswerQueriesRefuseSeveralValues() throws Exception {
		// A has two p objects (x and b), and x is the q object of both a and b, so single-answer
		// queries on these pairs are ambiguous.
		TriplesBundle model = bundle(new Triple(A, P, X), new Triple(A, P, B), new Triple(B, Q, X), new Triple(A, Q, X));

		try {
			model.getObjectWithSubjectPredicate(A, P);
			fail();
		} catch (MultipleValuesException expected) {
		}
		try {
			model.getSubject(Q, X);
			fail();
		} catch (MultipleValuesException expected) {
		}
		// getSingleObject still answers x for (a, p), whereas getObjectWithSubjectPredicate throws
		// on the same pair.
		assertEquals(X, model.getSingleObject(A, P));
		assertNull(model.getObjectWithSubjectPredicate(B, P));
		// A missing value falls back to the given default, loaded as a literal.
		assertEquals(NmxFieldFactory.loadLiteral("none"), model.getObjectWithSubjectPredicate(B, P, "none"));
		// Trace: the subject with p b is a, and a's q object is x.
		assertEquals(X, model.getOtherObjectWithPredicateObject(P, B, Q));
		try {
			// Both a and b have q x, so no single subject exists whose p object could be returned.
			model.getOtherObjectWithPredicateObject(Q, X, P);
			fail();
		} catch (RdfException expected) {
		}
		// Only a has both p b and q x; b has q x but not p b.
		assertEquals(Arrays.asList(A), new ArrayList<NmxField>(model.getSubjectsWithPredicatesAndObjects(P, B, Q, X)));
	}

	@Test
	public void aDocumentFollowsResourceObjectsTakingEachSubjectOnce() {
		TriplesBundle model = bundle(new Triple(A, P, B), new Triple(B, P, A), new Triple(B, Q, X),
				new Triple(NmxFieldFactory.loadResource("c"), P, A));

		// From a: (a p b) leads to b, giving (b p a) and (b q x); a is not taken again, and (c p
		// a) is left out because c is never reached.
		assertEquals(Arrays.asList(new Triple(A, P, B), new Triple(B, P, A), new Triple(B, Q, X)),
				model.getDocumentAsCollection(A));
	}

	@Test
	public void aCompositeReplacesAKeysModelAndSeesLaterChanges() {
		RdfModelReadOnlyComposite<String> composite = new RdfModelReadOnlyComposite<String>();
		TriplesBundle first = bundle(new Triple(A, P, X));
		composite.addModel("k", first);
		composite.addModel("k", bundle(new Triple(B, P, X), new Triple(B, Q, X)));
		first.addTriples(Arrays.asList(new Triple(A, Q, X)));

		// The second "k" model replaced the first, so the triple added later to the first bundle
		// is not counted; only the two replacing triples remain.
		assertEquals(2, composite.size());
		composite.addModel("empty", TriplesBundle.EMPTY_BUNDLE);
		assertTrue(composite.isAnyEmpty());
	}

	@Test
	public void theBinaryReaderRefusesShortOrUnknownInput() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bundle(new Triple(A, P, X)).write(new DataOutputStream(bytes));
		byte[] payload = bytes.toByteArray();
		BandId band = BandId.get("//STN01/TimeSeries1Meta");

		NPPacket complete = new NPPacket(band, 1, 0, -1, payload);
		assertEquals(Arrays.asList(new Triple(A, P, X)), complete.getTriplesCollection());
		// Dropping the last byte makes the collection accessor answer null rather than throw.
		NPPacket shortPacket = new NPPacket(band, 1, 0, -1, Arrays.copyOf(payload, payload.length - 1));
		assertNull(shortPacket.getTriplesCollection());
		// A changed byte at index 4 makes getTriples throw IOException instead.
		payload[4] = 9;
		try {
			new NPPacket(band, 1, 0, -1, payload).getTriples();
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void turtleGroupsASubjectsTriplesAndEscapesLiterals() {
		TriplesBundle model = bundle(new Triple(A, P, NmxFieldFactory.loadLiteral("say \"hi\"\n")),
				new Triple(A, Q, NmxFieldFactory.loadNumber("3")), new Triple(B, P, A));

		// With true, a's two triples share one subject, joined by " ;" and a tabbed line. Quotes
		// and the newline in the literal are escaped, and the number is written unquoted.
		assertEquals("<a> <p> \"say \\\"hi\\\"\\n\" ;\n\t<q> 3 .\n<b> <p> <a> .\n",
				new String(model.write(new TurtleWriter(true)), StandardCharsets.UTF_8));
	}
}
