package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * Data exchanged as JSON with the servers and the local cache.
 */
public interface ICommData {

	/** Fills the object from JSON text; false when the text cannot be read. */
	boolean SetJsonString(String json);

	/** The object as JSON; null when it cannot be written. */
	JSONObject ToJsonObject();

	/** Kind of the data; every list that reports one answers 0. */
	default int GetType() {
		return 0;
	}
}
