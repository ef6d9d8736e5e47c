/*
 * Sends events to the server in one blocking POST to the notify_events action. serializeEvents
 * wraps the events in a JSON document that is form-encoded as a data field. parseResponse turns
 * any reply without status 1 into an IOException.
 */
package com.meltelio.android.common.client;

import android.content.Context;

import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventNotifier {
	protected final Context context;

	public EventNotifier(Context context) {
		this.context = context;
	}

	public void notifyEvent(Event e) throws Exception {
		List<Event> events = new ArrayList<Event>(1);
		events.add(e);
		notifyEvents(events);
	}
	
	public void notifyEvents(List<Event> events) throws Exception {
		byte [] responseData = new WebApiClient(context)
				.appendAppAction("notify_events")
				.appendQuery("new", "1")
				.appendIdentityParameters()
				.setFormUrlEncodedBody(serializeEvents(events))
				.doBlocking("POST");				
		// The blocking call returns the raw reply bytes. A reply that parses but has no status, or
		// has a status other than 1, makes the whole call throw.
		parseResponse(responseData);
	}
	
	private String serializeEvents(List<Event> events) throws Exception {
		JSONObject json = new JSONObject();
		
		// These keys are always sent as empty strings; only v carries a value, the version string.
		json.put("mcc", "");
		json.put("model", "");
		json.put("mnc", "");
		json.put("systemName", "");
		json.put("carrier_name", "");
		json.put("lang", "");
		json.put("v", VersionInfo.instance().getAboutVersion());
		
		JSONArray jsonArray = new JSONArray();
		for (int i=0 ; i<events.size() ; i++) {
			jsonArray.put(i, events.get(i).getJson());			
		}
		json.put("notifications", jsonArray);
		// URL encoding turns spaces into + and quotes into %22, so the whole JSON text travels as
		// one form field.
		String requestString = "data=" + URLEncoder.encode(json.toString(), "UTF-8");
        Logger.i("requestString=" + requestString);
        return requestString;
	}
	
	private void parseResponse(byte[] data) throws IOException {
		String jsonString = new String(data, "latin1");
        Logger.i("jsonString=" + jsonString);
        try {
	        JSONObject json = new JSONObject(jsonString);
	        if (!json.has("status")) {
	        	throw new IOException("Invalid response!");
	        }
			if (json.getInt("status")!=1) {
				throw new IOException("Request failed!");
			}
        }
        catch (JSONException e) {
        	throw new IOException("JSONException");
        }
		return;
	}
	
}
