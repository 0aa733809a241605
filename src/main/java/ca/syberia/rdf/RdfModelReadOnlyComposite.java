package ca.syberia.rdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A live union of models by key: each query reads the models held at that time. Adding a model
 * under a key replaces that key's model.
 */
public class RdfModelReadOnlyComposite<K> extends AbstractRdfModelReadOnly {

	/**
	 * Insertion order keeps models in the order they were first added; putting again under a key
	 * keeps its place.
	 */
	private final Map<K, RdfModelReadOnly> m_models = new LinkedHashMap<K, RdfModelReadOnly>();

	public void addModel(K key, RdfModelReadOnly model) {
		// Observers are fired outside the lock, so their callbacks do not run while it is held.
		synchronized (this) {
			m_models.put(key, model);
		}
		fireTriplesChanged();
	}

	public synchronized RdfModelReadOnly getModel(K key) {
		return m_models.get(key);
	}

	/**
	 * @return true if any model held is empty
	 */
	public boolean isAnyEmpty() {
		for (RdfModelReadOnly model : getModels()) {
			if (model.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A snapshot: triples added to the models afterwards are not seen by this iterator.
	 */
	public Iterator<Triple> iterator() {
		List<Triple> triples = new ArrayList<Triple>();
		for (RdfModelReadOnly model : getModels()) {
			for (Triple triple : model) {
				triples.add(triple);
			}
		}
		return triples.iterator();
	}

	/**
	 * Resets every model held.
	 */
	public void reset() {
		for (RdfModelReadOnly model : getModels()) {
			model.reset();
		}
		fireTriplesChanged();
	}

	/**
	 * Copied under the lock so loops over it hold no lock and see no concurrent puts.
	 */
	private synchronized List<RdfModelReadOnly> getModels() {
		return new ArrayList<RdfModelReadOnly>(m_models.values());
	}
}
