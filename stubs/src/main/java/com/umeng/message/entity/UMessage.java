/*
 * Stand-in for the UMeng push SDK's UMessage (a push service): built from the message's JSON,
 * reading msg_id, custom and extra; getRaw returns that JSON.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
	public String msg_id;
	public String custom;
	public Map<String, String> extra;
	private final JSONObject raw;

	public UMessage(JSONObject json) throws JSONException {
		raw = json;
		msg_id = json.getString("msg_id");
		// Reads only msg_id, custom and extra; UMeng's UMessage also reads title, text, ticker and
		// more.
		custom = json.optString("custom");
		JSONObject extraJson = json.optJSONObject("extra");
		if (extraJson != null) {
			extra = new HashMap<String, String>();
			for (Iterator<String> keys = extraJson.keys(); keys.hasNext();) {
				String key = keys.next();
				extra.put(key, extraJson.getString(key));
			}
		}
	}

	public JSONObject getRaw() {
		return raw;
	}
}
