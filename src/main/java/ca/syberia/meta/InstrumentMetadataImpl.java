/*
 * Per-instrument packet metadata cache that hands the source getter to the band-filtering base and
 * claims a band only when the band's data source is its fixed instrument.
 */
package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.field.InstrumentId;
import ca.syberia.meta.source.MetadataSourceGetter;

public class InstrumentMetadataImpl extends AbstractBandFilteringMetadata
		implements InstrumentMetadata {

	private final InstrumentId m_instrument;

	public InstrumentMetadataImpl(MetadataSourceGetter source,
			InstrumentId instrument) {
		super(source);
		m_instrument = instrument;
	}

	public final InstrumentId getInstrument() {
		return m_instrument;
	}


	public final String getName() {
		return getInstrument().toString();
	}

	protected boolean isManagedMetaBand(BandId bandId) {
		// Uses reference equality, so only the identical instrument instance held here matches.
		return bandId.getDataSource() == getInstrument();
	}

	public final boolean isManaged(BandId bandId) {
		return isManagedMetaBand(bandId) && bandId.isMeta();
	}


}
