/*
 * Base for events sent to the server: getJson writes the common fields (type under the event key,
 * id, time as event_time, and udid), then lets the subclass add its own parameters.
 */
package com.meltelio.android.common.client;

import org.json.JSONObject;

public abstract class Event {
	private int id;
	private int type;
	private int time;
	private String udid;

	
	protected Event(int type, int id, int time, String udid) {
		this.type=type;
		this.id=id;
		this.time=time;
		this.udid=udid;
	}

	public JSONObject getJson() throws Exception {
		JSONObject json = new JSONObject();
		json.put("event", type);
		json.put("id", id);
		json.put("event_time", time);
		json.put("udid", udid);
		addEventParamsToJson(json);
		return json;
	}

	protected abstract void addEventParamsToJson(JSONObject json) throws Exception;	
}
