package ca.syberia.field;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Identifies an instrument. There is one instance per name, so instances compare with ==.
 */
public final class InstrumentId {

	private static final ConcurrentMap<String, InstrumentId> s_instances = new ConcurrentHashMap<String, InstrumentId>();

	private final String m_name;

	private InstrumentId(String name) {
		m_name = name;
	}

	public static InstrumentId get(String name) {
		// computeIfAbsent keeps one instance per name even under concurrent calls. Instances are
		// never removed, and equals is identity.
		return s_instances.computeIfAbsent(name, InstrumentId::new);
	}

	@Override
	public String toString() {
		return m_name;
	}
}
