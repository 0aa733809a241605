/*
 * Holds fixed Token resources: band names, each paired with a meta band name, and the predicates
 * and types of the metadata vocabulary. A Token is a resource, and NmxField equality ignores
 * class. So a field made by loadResource or read from a packet with the same text equals the
 * constant, which is how lookups match stored triples.
 */
package ca.syberia.field;

/**
 * The predefined bands with their meta bands, and the metadata vocabulary.
 */
public class PredefinedTokens {

	/**
	 * Each meta band name ends in "Meta", and BandId.isMeta tests for that suffix ignoring case.
	 */
	public static final Token BAND_TIME_SERIES_1 = new Token("TimeSeries1");
	public static final Token BAND_TIME_SERIES_1_META = new Token("TimeSeries1Meta");
	public static final Token BAND_TIME_SERIES_2 = new Token("TimeSeries2");
	public static final Token BAND_TIME_SERIES_2_META = new Token("TimeSeries2Meta");
	public static final Token BAND_TIME_SERIES_3 = new Token("TimeSeries3");
	public static final Token BAND_TIME_SERIES_3_META = new Token("TimeSeries3Meta");
	public static final Token BAND_TIME_SERIES_4 = new Token("TimeSeries4");
	public static final Token BAND_TIME_SERIES_4_META = new Token("TimeSeries4Meta");
	public static final Token BAND_TIME_SERIES_5 = new Token("TimeSeries5");
	public static final Token BAND_TIME_SERIES_5_META = new Token("TimeSeries5Meta");
	public static final Token BAND_TIME_SERIES_6 = new Token("TimeSeries6");
	public static final Token BAND_TIME_SERIES_6_META = new Token("TimeSeries6Meta");
	public static final Token BAND_CONFIG = new Token("Config");
	public static final Token BAND_CONFIG_META = new Token("ConfigMeta");
	public static final Token BAND_LOG_ARM = new Token("LogArm");
	public static final Token BAND_LOG_ARM_META = new Token("LogArmMeta");
	public static final Token BAND_LOG_DSP = new Token("LogDsp");
	public static final Token BAND_LOG_DSP_META = new Token("LogDspMeta");
	public static final Token BAND_LOG_APOLLO = new Token("LogServer");
	public static final Token BAND_LOG_APOLLO_META = new Token("LogServerMeta");
	public static final Token BAND_SOH_ARM = new Token("SohArm");
	public static final Token BAND_SOH_ARM_META = new Token("SohArmMeta");
	public static final Token BAND_SOH_DSP = new Token("SohDsp");
	public static final Token BAND_SOH_DSP_META = new Token("SohDspMeta");
	public static final Token BAND_SOH_CONTROLLER = new Token("SohController");
	public static final Token BAND_SOH_CONTROLLER_META = new Token("SohControllerMeta");
	public static final Token BAND_ALERT = new Token("Alert");
	public static final Token BAND_ALERT_META = new Token("AlertMeta");

	/**
	 * Its object is a type resource; MetaBundleReadOnly.getType and isOf read it.
	 */
	public static final Token TYPE = new Token("rdf:type");
	/** A number; an index below 0 asked for matches any index. */
	public static final Token INDEX = new Token("nm:index");
	/** From a resource to its parent resource. */
	public static final Token PARENT = new Token("nm:parent");
	/** From a channel to its group. */
	public static final Token GROUP = new Token("nm:group");
	/** From a channel to its band, a resource of BandId text. */
	public static final Token BAND = new Token("nm:band");
	/**
	 * From a channel to its payload resource, read by getPayloadForChannel.
	 */
	public static final Token PAYLOAD = new Token("nm:payload");
	public static final Token LABEL = new Token("nm:label");
	/**
	 * Read by getSeverity as the single object of a resource.
	 */
	public static final Token SEVERITY = new Token("nm:severity");
	public static final Token UNITS = new Token("nm:units");
	/**
	 * Offset and multiplier objects must be NmxNumber, because getOffset and getMultiplier cast to
	 * that type.
	 */
	public static final Token OFFSET = new Token("nm:offset");
	public static final Token MULTIPLIER = new Token("nm:multiplier");
	/**
	 * Read by AbstractRdfModelReadOnly.getValue.
	 */
	public static final Token VALUE = new Token("rdf:value");
	/** The type of an instrument resource, whose text is the instrument's name. */
	public static final Token STATION = new Token("nm:Station");

	/**
	 * The private constructor stops the class from being instantiated; it only holds constants.
	 */
	private PredefinedTokens() {
	}
}
