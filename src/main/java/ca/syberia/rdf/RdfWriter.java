package ca.syberia.rdf;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes a model in some serialisation.
 */
public interface RdfWriter {

	/**
	 * The model is only read; the serialisation depends on the implementation.
	 */
	public void write(RdfModelReadOnly model, DataOutput output) throws IOException;
}
