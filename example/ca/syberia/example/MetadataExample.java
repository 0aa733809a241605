/*
 * Builds the metadata triples for one station, encodes them as the payloads of two metadata
 * packets, and runs them through the metadata services in a fixed order of steps. It puts the
 * packets in an in-memory store, installs a locator over that store, and attaches metadata to two
 * data packets. It then loads the default instrument's metadata, prints channel and instrument
 * lookups, and prints the global metadata as Turtle. The metadata and payload helpers are public,
 * so the same triples can be built and encoded outside main.
 */
package ca.syberia.example;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.field.PredefinedTokens;
import ca.syberia.meta.AbstractMetadata;
import ca.syberia.meta.InstrumentMetadata;
import ca.syberia.meta.MetadataFinder;
import ca.syberia.meta.MetadataLocatorImpl;
import ca.syberia.packet.np.core.NPPacket;
import ca.syberia.rdf.Triple;
import ca.syberia.rdf.TriplesBundle;
import ca.syberia.rdf.turtle.TurtleWriter;
import ca.syberia.stubs.InMemoryMetadataSource;
import ca.syberia.util.GlobalServiceLocator;
import ca.syberia.util.progress.ProgressMonitor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller's part: metadata packets into a store, the locator installed, then metadata attached
 * to data packets, loaded, looked up and written in Turtle.
 */
public class MetadataExample {

	/**
	 * These rdf:type objects are written by metadata() and matched by getChannels(CHANNEL_TYPE,
	 * SENSOR_TYPE). NmxField equality goes by kind and text, so the texts here and in the lookups
	 * must agree.
	 */
	public static final NmxField SENSOR_TYPE = NmxFieldFactory.loadResource("nm:Sensor");
	public static final NmxField CHANNEL_TYPE = NmxFieldFactory.loadResource("nm:Channel");
	public static final NmxField GROUP_TYPE = NmxFieldFactory.loadResource("nm:Group");
	/**
	 * BandId.get splits this text into instrument STN01 and band name TimeSeries1. It is also the
	 * exact nm:band text that metadata("STN01", ...) gives each channel.
	 */
	private static final BandId DATA_BAND = BandId.get("//STN01/TimeSeries1");

	public static void main(String[] args) throws Exception {
		// 1. two metadata packets on the meta band of DATA_BAND; packet 8 renames channel 3
		BandId metaBand = AbstractMetadata.getMetadataBandId(DATA_BAND);
		// Both packets use -1 as their meta seq no, which NPPacket treats as naming no metadata
		// packet. The two payloads differ only in ch3's label. This store is the locator's only
		// source, so it is what getDefaultMetadataSource returns.
		InMemoryMetadataSource store = new InMemoryMetadataSource("store",
				new NPPacket(metaBand, 7, 1000, -1, payload(metadata("STN01", "Vertical"))),
				new NPPacket(metaBand, 8, 2000, -1, payload(metadata("STN01", "Up"))));

		// 2. the locator over the store
		GlobalServiceLocator.setServiceLocator(new MetadataLocatorImpl(InstrumentId.get("STN01"), store));

		// 3. metadata for two data packets
		for (NPPacket packet : new NPPacket[] { new NPPacket(DATA_BAND, 100, 1500, 7, new byte[0]),
				new NPPacket(DATA_BAND, 101, 2500, 8, new byte[0]) }) {
			// Packet 100 names metadata packet 7 by its meta seq no, and packet 101 names packet
			// 8. The line below prints whatever attachMetadata set.
			MetadataFinder.getGlobal().attachMetadata(packet);
			// getMetaPacket returns null if nothing was attached.
			System.out.println("data packet " + packet + " got metadata packet " + packet.getMetaPacket());
		}

		// 4. the default instrument's metadata, loaded
		InstrumentMetadata instrument = MetadataFinder.getDefaultInstrumentMetadata();
		ProgressMonitor monitor = new ProgressMonitor("Example load");
		instrument.loadCache(monitor);
		System.out.println("loaded " + instrument.getInstrument() + ": " + monitor.getProgress() + "%");

		// 5. lookups
		for (NmxField channel : instrument.getChannels(CHANNEL_TYPE, SENSOR_TYPE)) {
			// In the triples metadata() builds, ch1 to ch3 are each typed nm:Channel and have
			// parent STN01/sensor, which is typed nm:Sensor, so all three meet this filter.
			System.out.println(channel + ": " + instrument.getLabelField(channel) + " in "
					+ instrument.getUnits(channel));
		}
		// In metadata()'s triples the parent chain runs from STN01/ch3 to STN01/sensor to STN01.
		// STN01 is typed nm:Station, so that is where the instrument lookup stops.
		NmxField channel = NmxFieldFactory.loadResource("STN01/ch3");
		System.out.println(channel + " belongs to instrument " + instrument.getInstrumentIdForResource(channel));

		// 6. the global metadata in Turtle
		System.out.print(new String(MetadataFinder.getGlobal().write(new TurtleWriter(true)), StandardCharsets.UTF_8));
	}

	/**
	 * The metadata of a station: a sensor and three channels on the station's TimeSeries1 band,
	 * the first two in a group. The tests build their metadata with it too.
	 */
	public static List<Triple> metadata(String station, String thirdLabel) {
		// The station resource's text is the bare station name. Typing it nm:Station, as below,
		// makes it the end of every parent chain.
		NmxField stationResource = NmxFieldFactory.loadResource(station);
		NmxField sensor = NmxFieldFactory.loadResource(station + "/sensor");
		NmxField group = NmxFieldFactory.loadResource(station + "/group");
		List<Triple> triples = new ArrayList<Triple>();
		add(triples, stationResource, PredefinedTokens.TYPE, PredefinedTokens.STATION);
		add(triples, sensor, PredefinedTokens.TYPE, SENSOR_TYPE);
		// The index is a number field, because isOf compares the index text with Integer.toString
		// of the requested index.
		add(triples, sensor, PredefinedTokens.INDEX, NmxFieldFactory.loadNumber("0"));
		add(triples, sensor, PredefinedTokens.PARENT, stationResource);
		add(triples, group, PredefinedTokens.TYPE, GROUP_TYPE);
		// Only the third label comes from the caller, so two calls differ in one triple only.
		String[] labels = { "North", "East", thirdLabel };
		// i runs from 1 to 3 and gives the channel names ch1 to ch3 and their indexes. labels is
		// read at i - 1 because arrays start at 0.
		for (int i = 1; i <= labels.length; i++) {
			NmxField channel = NmxFieldFactory.loadResource(station + "/ch" + i);
			add(triples, channel, PredefinedTokens.TYPE, CHANNEL_TYPE);
			add(triples, channel, PredefinedTokens.INDEX, NmxFieldFactory.loadNumber(Integer.toString(i)));
			add(triples, channel, PredefinedTokens.PARENT, sensor);
			// For station STN01 this text is "//STN01/TimeSeries1", the same as DATA_BAND's text.
			add(triples, channel, PredefinedTokens.BAND, NmxFieldFactory.loadResource("//" + station + "/TimeSeries1"));
			add(triples, channel, PredefinedTokens.PAYLOAD, NmxFieldFactory.loadResource("nm:Samples" + i));
			add(triples, channel, PredefinedTokens.LABEL, NmxFieldFactory.loadLiteral(labels[i - 1]));
			add(triples, channel, PredefinedTokens.UNITS, NmxFieldFactory.loadLiteral("m/s"));
			// Offset and multiplier go through loadNumber so that they are NmxNumber. getOffset
			// and getMultiplier cast to that type, and the binary form writes them with the number
			// kind.
			add(triples, channel, PredefinedTokens.OFFSET, NmxFieldFactory.loadNumber("0.5"));
			add(triples, channel, PredefinedTokens.MULTIPLIER, NmxFieldFactory.loadNumber("2.5E-6"));
			// Only ch1 and ch2 get an nm:group link. ch3 has none.
			if (i < 3) {
				add(triples, channel, PredefinedTokens.GROUP, group);
			}
		}
		// The list holds 5 triples for the station, sensor and group, 9 for each of the 3
		// channels, and 2 group links: 34 in all.
		return triples;
	}

	private static void add(List<Triple> triples, NmxField subject, NmxField predicate, NmxField object) {
		triples.add(new Triple(subject, predicate, object));
	}

	/**
	 * @return the triples in the binary form that metadata packets carry
	 */
	public static byte[] payload(List<Triple> triples) throws IOException {
		// NPPacket.getTriples turns these bytes back into triples through
		// AbstractRdfModelReadOnly.read.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new TriplesBundle(triples).write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}
}
