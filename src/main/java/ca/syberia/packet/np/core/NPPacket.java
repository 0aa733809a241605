package ca.syberia.packet.np.core;

import ca.syberia.field.BandId;
import ca.syberia.rdf.AbstractRdfModelReadOnly;
import ca.syberia.rdf.Triple;
import ca.syberia.rdf.TriplesBundle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;

/**
 * A numbered packet of a band. A metadata packet's payload holds triples in the binary form of
 * {@link AbstractRdfModelReadOnly#read(java.io.DataInput)}; a data packet names the metadata
 * packet it needs by its meta seq no.
 */
public class NPPacket {

	private final BandId m_bandId;
	private final int m_seqNo;
	private final long m_time;
	private final int m_metaSeqNo;
	private final byte[] m_payload;
	/**
	 * Volatile so a meta packet attached on one thread is seen on others; null until set.
	 */
	private volatile NPPacket m_metaPacket;

	/**
	 * @param metaSeqNo seq no of the metadata packet that applies, negative for none
	 */
	public NPPacket(BandId bandId, int seqNo, long time, int metaSeqNo, byte[] payload) {
		m_bandId = bandId;
		m_seqNo = seqNo;
		m_time = time;
		m_metaSeqNo = metaSeqNo;
		// The array is kept as given, so later changes by the caller show in getTriples.
		m_payload = payload;
	}

	public BandId getBandId() {
		return m_bandId;
	}

	public int getSeqNo() {
		return m_seqNo;
	}

	public long getTime() {
		return m_time;
	}

	public int getMetaSeqNo() {
		return m_metaSeqNo;
	}

	public NPPacket getMetaPacket() {
		return m_metaPacket;
	}

	public void setMetaPacket(NPPacket metaPacket) {
		m_metaPacket = metaPacket;
	}

	/**
	 * @return the triples the payload holds, parsed on each call
	 * @throws IOException when the payload does not parse
	 */
	public TriplesBundle getTriples() throws IOException {
		// An empty payload, as data packets may carry, throws EOFException when the count is read.
		return AbstractRdfModelReadOnly.read(new DataInputStream(new ByteArrayInputStream(m_payload)));
	}

	/**
	 * @return the triples the payload holds, or null when it does not parse
	 */
	public Collection<Triple> getTriplesCollection() {
		try {
			return getTriples().getTriples();
		} catch (IOException e) {
			// Null tells a failed parse apart from a payload of no triples.
			return null;
		}
	}

	@Override
	public String toString() {
		// Eg //STN01/TimeSeries1 #100 @1500.
		return m_bandId + " #" + m_seqNo + " @" + m_time;
	}
}
