package ca.syberia.meta;

import ca.syberia.field.BandId;
import ca.syberia.field.NmxField;
import ca.syberia.field.NmxFieldFactory;
import ca.syberia.field.NmxNumber;
import ca.syberia.field.PredefinedTokens;
import ca.syberia.field.Token;
import ca.syberia.rdf.Metadata;
import ca.syberia.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base for metadata views. Each property lookup is wrapped in a SimpleMetadataQuery and handed to
 * getObject(), so subclasses decide how one query is resolved, for example across several caches.
 */
public abstract class AbstractMetadata implements Metadata
{
	/**
	 * Maps each predefined band name to its predefined meta band name. The reverse lookup scans
	 * the values, so each meta token should appear only once.
	 */
	private static final Map<Token, Token> KNOWN_META_MAP = initMetaMap();

	public abstract NmxField getObject(SimpleMetadataQuery query, NmxField subject);

	private static Map<Token, Token> initMetaMap() {
		Map<Token, Token> map = new HashMap<Token, Token>(16);
				
		map.put(PredefinedTokens.BAND_TIME_SERIES_1, PredefinedTokens.BAND_TIME_SERIES_1_META);
		map.put(PredefinedTokens.BAND_TIME_SERIES_2, PredefinedTokens.BAND_TIME_SERIES_2_META);
		map.put(PredefinedTokens.BAND_TIME_SERIES_3, PredefinedTokens.BAND_TIME_SERIES_3_META);
		map.put(PredefinedTokens.BAND_TIME_SERIES_4, PredefinedTokens.BAND_TIME_SERIES_4_META);
		map.put(PredefinedTokens.BAND_TIME_SERIES_5, PredefinedTokens.BAND_TIME_SERIES_5_META);
		map.put(PredefinedTokens.BAND_TIME_SERIES_6, PredefinedTokens.BAND_TIME_SERIES_6_META);
		
		map.put(PredefinedTokens.BAND_CONFIG, PredefinedTokens.BAND_CONFIG_META);
		
		map.put(PredefinedTokens.BAND_LOG_ARM, PredefinedTokens.BAND_LOG_ARM_META);
		map.put(PredefinedTokens.BAND_LOG_DSP, PredefinedTokens.BAND_LOG_DSP_META);
		map.put(PredefinedTokens.BAND_LOG_APOLLO, PredefinedTokens.BAND_LOG_APOLLO_META);
		
		map.put(PredefinedTokens.BAND_SOH_ARM, PredefinedTokens.BAND_SOH_ARM_META);
		map.put(PredefinedTokens.BAND_SOH_DSP, PredefinedTokens.BAND_SOH_DSP_META);
		map.put(PredefinedTokens.BAND_SOH_CONTROLLER, PredefinedTokens.BAND_SOH_CONTROLLER_META);
		// Repeats the BAND_SOH_DSP entry; HashMap keeps a single mapping, so the map holds 14
		// entries.
		map.put(PredefinedTokens.BAND_SOH_DSP, PredefinedTokens.BAND_SOH_DSP_META);
		
		map.put(PredefinedTokens.BAND_ALERT, PredefinedTokens.BAND_ALERT_META);
		
		return map;
	}
	
    @Override
    public NmxField getLabelField(NmxField resource) {
		return getObject(new SimpleMetadataQuery() {
			
			@Override
			public NmxField get(Metadata meta, NmxField subject) {
				return meta.getLabelField(subject);
			}
		}, resource);
	}
    
    
	/**
	 * Returns label for resource as String, or null if none defined.
	 * 
	 * @param resource to check for existence of Label
	 * @return the label string, or null if the resource has no label
	 */
	public String getLabelString(NmxField resource) {
		
		NmxField labelField = getLabelField(resource);
		
		if (labelField == null) {
			if (Log.isDebug()) {
				// Log call is guarded so the message string is only built when debug is on.
				Log.debug(this, 1, "resource " + resource.toString() + " has no Label");
			}
			return null;
		} else {
			return labelField.getString();
		}
    }
	
	@Override
	public NmxField getSeverity(NmxField resource) {
		return getObject(new SimpleMetadataQuery() {
			
			@Override
			public NmxField get(Metadata meta, NmxField subject) {
				return meta.getSeverity(subject);
			}
		}, resource);
	}

	@Override
	public NmxField getUnits(NmxField resource) {
		return getObject(new SimpleMetadataQuery() {
			
			@Override
			public NmxField get(Metadata meta, NmxField subject) {
				return meta.getUnits(subject);
			}
		}, resource);
	}
	
	@Override
	public NmxNumber getOffset(NmxField resource) {
		// The cast throws ClassCastException if the stored object is not an NmxNumber.
		return (NmxNumber) getObject(new SimpleMetadataQuery() {
			
			@Override
			public NmxField get(Metadata meta, NmxField subject) {
				return meta.getOffset(subject);
			}
		}, resource);
	}
	
	@Override
	public NmxNumber getMultiplier(NmxField resource) {
		return (NmxNumber) getObject(new SimpleMetadataQuery() {
			
			@Override
			public NmxField get(Metadata meta, NmxField subject) {
				return meta.getMultiplier(subject);
			}
		}, resource);
	}
	
	/**
	 * String version of the metadata band name lookup.
	 */
	public String getBandNameForMetadata(String metaBandName)
	{
		// Throws NullPointerException when the name neither matches a known meta token nor ends in
		// "meta", because the lookup then returns null.
		return getBandNameForMetadataBandName(NmxFieldFactory.loadResource(metaBandName)).toString();
	}
	
	/**
	 * Given metadata, return for the corresponding non-meta Band name.
	 * 
	 * @param metadataBand as a BandId, where the band name part must be
	 * <i>Meta</i>, eg "//station/meta"
	 * @return a non-meta BandId, eg "//station/Alert"
	 */
	public static BandId getBandIdForMetadata(BandId metadataBand)
	{
		NmxField metadataBandName = metadataBand.getBandName();
		
		return BandId.get(metadataBand.getDataSource(), getBandNameForMetadataBandName(metadataBandName));
	}
	
	/**
	 * Returns the band name of the band to which this metadata belongs.
	 * 
	 * @param metadataBandName the predefined Token representing
	 * the name of a band to which metadata belongs.
	 * @return band name for metadata, eg <i>Alert</i>
	 */
	private static NmxField getBandNameForMetadataBandName(NmxField metadataBandName)
	{
		// if we have predefined tokens for the metadata, use those
		for (Iterator<Token> keys = KNOWN_META_MAP.keySet().iterator(); keys.hasNext(); ) {
			NmxField bandName = keys.next();
			
			if (KNOWN_META_MAP.get(bandName).equals(metadataBandName)) {
				return bandName;
			}
		}
		// otherwise remove the trailing "/meta" from band name
		String metaBandNameString = metadataBandName.toString();
		
		// The test is for "meta"; the "/" before it is removed only when it is there, so
		// "Alert/meta" and "Alertmeta" both leave "Alert", and "meta" alone leaves "".
		if (metaBandNameString.endsWith("meta")) {
			NmxField bandName = NmxFieldFactory.loadResource(metaBandNameString.replaceFirst("/?meta$", ""));
			
			return bandName;
		}
		return null;
	}	
	
	/**
	 * Given non-meta band id, return id of corresponding meta band.
	 * (NOTE: always returns a BandId that can be created. In other words,
	 * if the passed-in band id is not a known band, then
	 * the returned meta band id will be "<whatever>/meta" instead
	 * of a proper band id.)
	 * 
	 * @param band as a BandId, where the band is not for a metaBand
	 * @return id of corresponding metaband
	 */
	public static BandId getMetadataBandId(BandId band)
	{
		 // Known bands map to their predefined meta token and keep the data source; any other band
		 // gets "meta" appended to its full string, adding a "/" only when one is not already
		 // there.
		 Token knownMetaBandName = KNOWN_META_MAP.get(band.getBandName());
		
		if (knownMetaBandName == null) {
			if (band.toString().endsWith("/")) {
				return BandId.get(band.toString() + "meta");
			} else {
				return BandId.get(band.toString() + "/" + "meta");
			}
	    } else {
	    	return BandId.get(band.getDataSource(), knownMetaBandName);
	    }
	}
}
